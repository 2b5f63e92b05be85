/*
 * Builds email address suggestions by appending a fixed set of domain suffixes to whatever text is
 * passed in as the local part. The single static method allocates a new list on every call and
 * fills it in a fixed order, so any input yields the same 134 entries, starting with the gmail.com
 * one. No state is shared between calls and no call order is required.
 */
package com.fenlevo.neosdk.module.loginview;

import java.util.ArrayList;

/**
 * Holds only a static helper and no fields, so nothing has to be created or initialized before
 * calling getEmailHints.
 */
public class EmailUtil {


    /**
     * 获取邮箱后缀
     */
    public static ArrayList<String> getEmailHints(String email) {
        ArrayList<String> hints = new ArrayList<>();
            // Insertion order is kept, so position in this sequence decides which suggestions come
            // first; a caller taking only the first five gets exactly these lines.
            hints.add(email + "@gmail.com");
            hints.add(email + "@hotmail.com");
            hints.add(email + "@outlook.com");
            hints.add(email + "@live.com");
            hints.add(email + "@yahoo.com");

            hints.add(email + "@netzero.net");
            hints.add(email + "@twcny.rr.com");
            hints.add(email + "@comcast.net");
            hints.add(email + "@warwick.net");
            // Duplicates are not removed: comcast.net is added here and two lines above, so the
            // result holds two identical strings for it, and code matching on a chosen hint cannot
            // assume entries are unique.
            hints.add(email + "@comcast.net");
            hints.add(email + "@cs.com");
            hints.add(email + "@verizon.net");

            hints.add(email + "@t-online.de");
            hints.add(email + "@multi-industrie.de");
            hints.add(email + "@wannado.fr");

            hints.add(email + "@mindspring.com");
            hints.add(email + "@excite.com");
            hints.add(email + "@club-internet.fr");

            hints.add(email + "@candel.co.jp");
            hints.add(email + "@cwgsy.net");
            hints.add(email + "@btinternet.com");

            hints.add(email + "@sltnet.lk");
            hints.add(email + "@wilnetonline.net");
            hints.add(email + "@cal3.vsnl.net.in");
            hints.add(email + "@rediffmail.com");
            hints.add(email + "@sancharnet.in");
            hints.add(email + "@vsnl.com");
            hints.add(email + "@del3.vsnl.net.in");


            hints.add(email + "@xtra.co.nz");

            hints.add(email + "@mail.ru");

            // Both suffixes here were already added a few groups earlier, so each appears twice in
            // the result.
            hints.add(email + "@t-online.de");
            hints.add(email + "@multi-industrie.de");

            hints.add(email + "@hongkong.com");
            hints.add(email + "@ctimail.com");
            hints.add(email + "@hknet.com");
            hints.add(email + "@biznetvigator.com");
            hints.add(email + "@netvigator.com");
            hints.add(email + "@mail.hk.com");
            hints.add(email + "@swe.com.hk");
            hints.add(email + "@itccolp.com.hk");

            hints.add(email + "@seed.net.tw");
            hints.add(email + "@topmarkeplg.com.tw");
            hints.add(email + "@pchome.com.tw");
            hints.add(email + "@pacific.net.sg");
            hints.add(email + "@netvision.net.il");
            // candel.co.jp repeats an entry from an earlier group.
            hints.add(email + "@candel.co.jp");

            hints.add(email + "@xx.org.il");
            hints.add(email + "@zahav.net.il");


            hints.add(email + "@fastmail.fm");
            hints.add(email + "@zamnet.zm");
            hints.add(email + "@amet.com.ar");
            hints.add(email + "@infovia.com.ar");
            hints.add(email + "@mt.net.mk");
            hints.add(email + "@sotelgui.net.gn");

            hints.add(email + "@prodigy.net.mx");
            hints.add(email + "@africaonline.co.zw");
            hints.add(email + "@samara.co.zw");
            hints.add(email + "@zol.co.zw");
            hints.add(email + "@mweb.co.zw");

            hints.add(email + "@aviso.ci");
            hints.add(email + "@africaonline.co.ci");
            hints.add(email + "@afnet.net");
            hints.add(email + "@mti.gov.na");
            hints.add(email + "@namibnet.com");
            hints.add(email + "@iway.na");
            hints.add(email + "@be-local.com");
            hints.add(email + "@infoclub.com.np");
            hints.add(email + "@mos.com.np");
            hints.add(email + "@ntc.net.np");

            hints.add(email + "@mongol.net");
            hints.add(email + "@mail.mn");
            hints.add(email + "@kalianet.to");
            // mail.ru occurs three times in all: here, in the single-entry group above, and again
            // near the end.
            hints.add(email + "@mail.ru");
            hints.add(email + "@omantel.net.om");

            hints.add(email + "@webmail.co.za");
            hints.add(email + "@vodamail.co.za");
            hints.add(email + "@iafrica.com");
            hints.add(email + "@indigo.ie");
            hints.add(email + "@eircom.net");

            hints.add(email + "@nesma.net.sa");
            hints.add(email + "@caron.se");
            hints.add(email + "@spark.net.gr");
            hints.add(email + "@otenet.gr");
            hints.add(email + "@ji-net.com");
            hints.add(email + "@adsl.loxinfo.com");

            hints.add(email + "@bigpond.com");
            hints.add(email + "@westnet.com.au");
            hints.add(email + "@cairns.net.au");
            hints.add(email + "@gionline.com.au");
            hints.add(email + "@eunet.at");
            hints.add(email + "@mondis.com");
            hints.add(email + "@sourcesexpert.com");

            hints.add(email + "@tm.net.my");
            hints.add(email + "@hanmail.com");
            hints.add(email + "@naver.com");
            hints.add(email + "@daum.net");
            hints.add(email + "@kornet.net");
            hints.add(email + "@korea.com");
            // naver.com is added a second time here, four lines after its first entry.
            hints.add(email + "@naver.com");
            hints.add(email + "@hanafos.com");
            hints.add(email + "@yahoo.co.kr");

            hints.add(email + "@cyber.net.pk");

            // Five of these six suffixes repeat an earlier group in the same order; only
            // ndf.vsnl.net.in is new at this point.
            hints.add(email + "@wilnetonline.net");
            hints.add(email + "@cal3.vsnl.net.in");
            hints.add(email + "@rediffmail.com");
            hints.add(email + "@sancharnet.in");
            hints.add(email + "@ndf.vsnl.net.in");
            hints.add(email + "@del3.vsnl.net.in");

            hints.add(email + "@emirates.net.ae");
            hints.add(email + "@qualitynet.net");
            hints.add(email + "@hn.vnn.vn");
            hints.add(email + "@hcm.fpt.vn");
            hints.add(email + "@hcm.vnn.vn");
            hints.add(email + "@citechco.net");

            hints.add(email + "@xxx.meh.es");
            hints.add(email + "@terra.es");
            hints.add(email + "@libero.it");
            // From here through be-local.com, the seven suffixes repeat the aviso.ci group above
            // in the same order.
            hints.add(email + "@aviso.ci");
            hints.add(email + "@africaonline.co.ci");
            hints.add(email + "@afnet.net");
            hints.add(email + "@mti.gov.na");
            hints.add(email + "@namibnet.com");
            hints.add(email + "@iway.na");
            hints.add(email + "@be-local.com");


            hints.add(email + "@mail.ru");
            hints.add(email + "@dnet.net.id");
            hints.add(email + "@sinos.net");
            hints.add(email + "@sbcglobal.net");
            hints.add(email + "@ntlworld.com");
            hints.add(email + "@tiscali.co.uk");
            hints.add(email + "@eunet.at");
            hints.add(email + "@swiszcz.com");
            hints.add(email + "@poczta.onet.pl");
            hints.add(email + "@walla.com");
        // The list is returned unsorted and with its duplicates; a caller that needs unique hints
        // must filter it, for instance through a LinkedHashSet, which keeps this order.
        return hints;
    }
}
