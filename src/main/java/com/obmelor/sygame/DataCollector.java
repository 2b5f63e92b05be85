package com.obmelor.sygame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

//数据采集：记录设备激活和用户进入数据
public class DataCollector {

    private static final String Tag = "DataCollector";
    private static DataCollector instance;
    private SharedPreferences prefs;

    public static synchronized DataCollector GetInstance() {
        if (instance == null) {
            instance = new DataCollector();
        }
        return instance;
    }

    public void Initialize(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("sygame_data_collector", Context.MODE_PRIVATE);
    }

    //设备激活，只在第一次时记录
    public void SendDeviceActiveData() {
        long activeTime = prefs.getLong("active_time", 0);
        if (activeTime == 0) {
            activeTime = System.currentTimeMillis();
            prefs.edit().putLong("active_time", activeTime).apply();
        }
        Log.i(Tag, "device active:" + activeTime + " model:" + Build.MODEL + " os:" + Build.VERSION.RELEASE);
    }

    //用户进入步骤
    public void SendUserEntryData(int step) {
        prefs.edit().putInt("entry_step", step).apply();
        Log.i(Tag, "user entry step:" + step);
    }
}
