/*
 * Chooses the UI language and loads its string table. getLanguage takes the saved choice or else
 * the system locale, turns in into id and falls back to en when the code is not in NeoData's
 * language list; setLanguage saves a choice and calls switchLanguage, which loads the matching
 * neo_ JSON asset into NeoLanguageData, then refreshes the VIP level if logged in and ShieldManger
 * if initialized.
 */
package com.fenlevo.neosdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.sharePreferences.PreferencesUtils;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.init.InitManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.VipManager;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 切换语言类
 */
public class NEOChangeLanguage {
    /**
     * 语言键值对的key
     */
    public static final String LANGUAGE = "language";

    public static void switchLanguage(Activity activity) {
        String language = NEOChangeLanguage.getLanguage(activity);
        NeoLog.i("___________________________language:" + language);
        String assetPath;
        if (!TextUtils.isEmpty(NeoData.getInstance().getLanguageType())) {
            // contains is a substring test on the configured list: with a list such as en,cn,id
            // and language id, the asset is language/neo_id.
            if (NeoData.getInstance().getLanguageType().contains(language)) {
                assetPath = "fenlevo/language/" + "neo_" + language;
            } else {
                assetPath = "fenlevo/language/" + "neo_en";
            }
        } else {
            // With no configured language list, getLanguage falls back to en.
            assetPath = "fenlevo/language/" + "neo_en";
        }
        String jsonData = NeoUtils.getAssetString(activity, assetPath);
        try {
            // Parsing happens before setMap, so a missing or broken asset is only logged and the
            // previous table stays.
            JSONObject object = new JSONObject(jsonData);
            Map map = NeoUtils.getJsonToMap(object);
            NeoLog.i("___________________________map language:" + map.get("Neo_login_welcome"));
            NeoLanguageData.getInstance().setMap(map);
            if (LoginManager.getInstance().isLogin()) {
                VipManager.getInstance().getVIPLevel(activity, NeoManager.getInstance().getGameData(), null);
            }
            if (InitManager.getInstance().isInit()) {
                ShieldManger.getInstance().init(activity, false);
            }
        } catch (Exception e) {
            NeoLog.e("switchLanguage Exception:" + e.getMessage());
        }
    }

    public static void setLanguage(Activity activity, String language) {
        if (!TextUtils.isEmpty(NeoData.getInstance().getLanguageType())) {
            // The saved value is checked against the list here and again in getLanguage, so an
            // unsupported code is stored as en.
            if (NeoData.getInstance().getLanguageType().contains(language)) {
                PreferencesUtils.savePreferences(activity, "set_language", LANGUAGE, language);
            } else {
                PreferencesUtils.savePreferences(activity, "set_language", LANGUAGE, "en");
            }
        } else {
            ToastHelper.toast(activity, "setLanguage Error：getLanguageType is null！！！set en！");
            PreferencesUtils.savePreferences(activity, "set_language", LANGUAGE, "en");
        }
        NEOChangeLanguage.switchLanguage(activity);
    }

    public static String getLanguage(Context context) {
        String language = null;
        try {
            // Preference read errors are only logged; the empty result then falls through to the
            // system language.
            language = PreferencesUtils.readFromPreferences(context, "set_language", LANGUAGE);
        } catch (Exception e) {
            NeoLog.w("getLanguage Exception:" + e.getLocalizedMessage());
        }
        if (TextUtils.isEmpty(language)) {
            language = getSystemLanguage();
        }

        // Locale.getLanguage reports Indonesian as the legacy code in, so it is mapped to id
        // before the list check.
        if (language.equals("in")) {
            language = "id";
        }
        if (!TextUtils.isEmpty(NeoData.getInstance().getLanguageType())) {
            if (!NeoData.getInstance().getLanguageType().contains(language)) {
                language = "en";
            }
        } else {
            // This branch casts context to Activity for the toast, so callers must pass an
            // Activity when the language list is empty.
            ToastHelper.toast((Activity) context, "getLanguage Error：getLanguageType is null！！！set en！");
            language = "en";
        }

        NeoLog.d("getLanguage language:" + language);
        return language;
    }

    public static String getSystemLanguage() {
        Locale locale;

        String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the first entry of the user's locale list is used, matching the top
            // preferred language.
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();

        }

        String country = locale.getCountry();
        NeoLog.e("getLanguage country:" + country);
        language = locale.getLanguage();
        // Any locale with country CN returns cn; others return the bare language, so zh_TW gives
        // zh.
        return country.equals("CN") ? "cn" : language;
    }
}
