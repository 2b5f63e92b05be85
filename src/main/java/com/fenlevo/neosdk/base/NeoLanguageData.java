/*
 * Holds the active string table in a lazily created singleton; NEOChangeLanguage replaces it
 * through setMap, which keeps the passed map itself.
 */
package com.fenlevo.neosdk.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 切换语言 数据
 */
public class NeoLanguageData {
    private static NeoLanguageData mData;
    private Map<String, String> lanMap = new HashMap<>();

    private NeoLanguageData() {
    }

    public final static NeoLanguageData getInstance() {
        if (mData == null) {
            mData = new NeoLanguageData();
        }
        return mData;
    }

    /**
     * A missing key yields null; only a failed lookup, such as a non-String value, yields the
     * empty default.
     */
    public static String getString(String key) {
        String languageValue = "";
        try {
            languageValue = (String) getInstance().getMap().get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return languageValue;
    }

    public Map getMap() {
        return lanMap;
    }

    public void setMap(Map languagMap) {
        this.lanMap = languagMap;
    }

    /**
     * 清除语言数据
     */
    public void removeAll() {
        lanMap.clear();
    }

}
