/*
 * Derives two fingerprints of the app's first signing certificate: a Base64 SHA-1 and a lowercase
 * hex MD5. Each is computed once and cached in a static field. Both getters are synchronized on
 * the class, so concurrent first calls compute only once.
 */
package com.fenlevo.neosdk.base.baseutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * 签名证书的 KEY_HASH（Base64 SHA-1）与 MD5（小写十六进制），取到后缓存
 */
public class NeoMd5Util {

    private static String keyHash;
    private static String signMD5;

    public static synchronized String getKeyHash(Context context) {
        if (keyHash == null) {
            byte[] cert = getCert(context);
            // If no certificate can be read, the empty string is cached, so later calls also
            // return empty without retrying.
            keyHash = cert == null ? "" : Base64.encodeToString(digest("SHA-1", cert), Base64.NO_WRAP);
        }
        return keyHash;
    }

    public static synchronized String getSignMD5(Context context) {
        if (signMD5 == null) {
            byte[] cert = getCert(context);
            StringBuilder sb = new StringBuilder();
            if (cert != null) {
                for (byte b : digest("MD5", cert)) {
                    // Masking with 0xFF maps a negative byte into 0–255, so -1 becomes "ff". Each
                    // byte gives exactly two characters, 32 in all.
                    sb.append(String.format("%02x", b & 0xFF));
                }
            }
            signMD5 = sb.toString();
        }
        return signMD5;
    }

    private static byte[] getCert(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                return signatures[0].toByteArray();
            }
        } catch (Exception e) {
            // Any lookup failure falls through to null, which both getters turn into an empty
            // result.
            NeoLog.e("NeoMd5Util getCert Exception:" + e.getLocalizedMessage());
        }
        return null;
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            // Rethrown unchecked, so it propagates out of the getter with nothing cached.
            throw new RuntimeException(e);
        }
    }
}
