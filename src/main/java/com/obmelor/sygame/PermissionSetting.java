package com.obmelor.sygame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

//跳转应用设置界面
public class PermissionSetting {

    public PermissionSetting(Activity activity) {
    }

    public void GoSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
