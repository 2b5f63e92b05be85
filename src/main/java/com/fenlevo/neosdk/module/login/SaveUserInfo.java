package com.fenlevo.neosdk.module.login;

import android.content.Context;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.sharePreferences.PreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Two stores in SharedPreferences: the current login map (saved as one JSON string, every value
 * read back as a String) and the remembered accounts (one entry per account holding its password
 * and the time it was saved).
 */
public class SaveUserInfo {
    private static SaveUserInfo saveUserInfo;
    private static final String USER_FILE = "neo_user_info";
    private static final String USER_KEY = "user_info";
    private static final String ACCOUNT_FILE = "neo_account_info";
    // account -> password, filled by getAccountInfo.
    private Map<String, String> accountMap;

    private SaveUserInfo() {
    }

    public static synchronized SaveUserInfo getInstance() {
        if (saveUserInfo == null) {
            saveUserInfo = new SaveUserInfo();
        }
        return saveUserInfo;
    }

    /**
     * A fresh copy of the saved login map; empty when nobody is logged in.
     */
    public Map getUserInfo(Context context) {
        String json = PreferencesUtils.readFromPreferences(context, USER_FILE, USER_KEY);
        Map user = TextUtils.isEmpty(json) ? null : NeoUtils.StringToMap(json);
        return user == null ? new HashMap() : user;
    }

    public void setUserInfo(Context context, Map user) {
        PreferencesUtils.savePreferences(context, USER_FILE, USER_KEY, NeoUtils.mapToJSON(user).toString());
    }

    public void setUserInfoValue(Context context, String key, Object value) {
        Map user = getUserInfo(context);
        user.put(key, String.valueOf(value));
        setUserInfo(context, user);
    }

    /**
     * Logout clears the current login only; the remembered accounts stay for the login view.
     */
    public void removeAllUser(Context context) {
        PreferencesUtils.deletsPreferences(context, USER_FILE, USER_KEY);
    }

    /**
     * Adds the remembered accounts to the list, most recent first, and reloads getAccountMap.
     */
    public ArrayList<String> getAccountInfo(Context context, ArrayList<String> accounts) {
        final Map<String, Long> times = new HashMap<>();
        accountMap = new HashMap<>();
        Map<String, ?> all = PreferencesUtils.getAll(context, ACCOUNT_FILE);
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                times.put(entry.getKey(), json.getLong("time"));
                accountMap.put(entry.getKey(), json.getString("password"));
            } catch (Exception e) {
                NeoLog.e("getAccountInfo Exception:" + e.getLocalizedMessage());
            }
        }
        ArrayList<String> sorted = new ArrayList<>(times.keySet());
        Collections.sort(sorted, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return times.get(b).compareTo(times.get(a));
            }
        });
        accounts.addAll(sorted);
        return accounts;
    }

    public Map<String, String> getAccountMap() {
        return accountMap;
    }

    public void setAccountInfo(Context context, String account, String password, long time) {
        try {
            JSONObject json = new JSONObject();
            json.put("password", password);
            json.put("time", time);
            PreferencesUtils.savePreferences(context, ACCOUNT_FILE, account, json.toString());
        } catch (Exception e) {
            NeoLog.e("setAccountInfo Exception:" + e.getLocalizedMessage());
        }
    }

    public void deletAccountInfo(Context context, String account) {
        PreferencesUtils.deletsPreferences(context, ACCOUNT_FILE, account);
    }

    /**
     * Removes the account from the loaded map only; deletAccountInfo removes the saved entry.
     */
    public void deletMap(String account) {
        if (accountMap != null) {
            accountMap.remove(account);
        }
    }
}
