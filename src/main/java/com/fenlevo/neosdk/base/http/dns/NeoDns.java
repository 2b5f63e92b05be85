/*
 * Supplies OkHttp with addresses for a host, preferring the system resolver and falling back to
 * entries held by NeoData. Hosts flagged by NeoData.isErrorUrl go straight to getIPList. For other
 * hosts, the first entry cached in NeoData's routerMap is checked for age and NeoData.lookUpDns is
 * called once it is past its TTL, yet the returned answer still comes from the system resolver
 * unless that throws UnknownHostException.
 */
package com.fenlevo.neosdk.base.http.dns;

import android.os.SystemClock;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class NeoDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostName) throws UnknownHostException {
        if (NeoData.getInstance().isErrorUrl(hostName))
            return getIPList(hostName);

        try {
            ArrayList<DnsData> dnsDataList = NeoData.getInstance().routerMap.get(hostName);
            if (dnsDataList != null && dnsDataList.size() > 0) {
                DnsData dnsData = dnsDataList.get(0);
                // Example: an entry stamped at 1,000,000 ms with TTL 600 is stale at 1,700,000 ms,
                // since 700,000 exceeds 600,000.
                long expiredTime = SystemClock.elapsedRealtime() - dnsData.getTime();
                if (expiredTime > dnsData.getTtl() * 1000) {
                    NeoData.getInstance().lookUpDns(hostName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return Dns.SYSTEM.lookup(hostName);
        } catch (UnknownHostException e) {
            NeoLog.d("默认dns解析异常，使用neodns");
            return getIPList(hostName);
        }
    }

    private List<InetAddress> getIPList(String hostName) throws UnknownHostException {
        try {
            ArrayList<DnsData> dnsDataList = NeoData.getInstance().findDns(hostName);
            if (dnsDataList != null && dnsDataList.size() > 0) {

                List<InetAddress> iNetAddressArrayList = new ArrayList<>();
                for (int i = 0; i < dnsDataList.size(); i++) {
                    DnsData dnsData = dnsDataList.get(i);
                    try {
                        // Entries that fail to convert are skipped, so one bad record does not
                        // discard the rest.
                        InetAddress inetAddress = InetAddress.getByName(dnsData.getIp());
                        iNetAddressArrayList.add(inetAddress);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (iNetAddressArrayList.size() > 0)
                    return iNetAddressArrayList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when NeoData has nothing usable; this last system lookup may still throw
        // UnknownHostException to OkHttp.
        return Dns.SYSTEM.lookup(hostName);
    }
}
