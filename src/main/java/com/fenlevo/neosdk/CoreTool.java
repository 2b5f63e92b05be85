package com.fenlevo.neosdk;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Native crypto helper. method01 returns AES ciphertext as hex and method02 the plaintext (agent is
 * the AES key), method03 unpacks the neoConfig asset content, fooMethod makes the Base64 sign2
 * header, and initSo loads the native library.
 */
public interface CoreTool {
    String fooMethod(String content, Context context);

    String method01(String content, String agent, String iv);

    String method02(String content, String agent, String iv);

    String method03(AssetManager asset, String fileName);

    String method04(String string);

    void initSo(Context context);
}
