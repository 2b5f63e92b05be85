/*
 * Looks up a resource id by name and type through the SDK's Utils.getId.
 */
package com.obmelor.sygame.util;

import android.content.Context;

import com.fenlevo.neosdk.openadsdk.Utils;

//按名字取资源id，没有时为0
public class MResource {

    public static int getIdByName(Context context, String name, String type) {
        return Utils.getId(context, name, type);
    }
}
