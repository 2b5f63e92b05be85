package com.fenlevo.neosdk;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * A no-op CoreTool. Every method returns null and initSo does nothing, so callers must accept null
 * results.
 */
public class FoolTool implements CoreTool {
    @Override
    public String fooMethod(String content, Context context) {
        return null;
    }

    @Override
    public String method01(String content, String agent, String iv) {
        return null;
    }

    @Override
    public String method02(String content, String agent, String iv) {
        return null;
    }

    @Override
    public String method03(AssetManager asset, String fileName) {
        return null;
    }

    @Override
    public String method04(String string) {
        return null;
    }

    @Override
    public void initSo(Context context) {
    }
}
