package com.fenlevo.neosdk.callback;

/**
 * Result of getTranslation: the translated text.
 */
public interface TranslationCallBack {
    void onSuccess(String data);

    void onError(int code, String msg);
}
