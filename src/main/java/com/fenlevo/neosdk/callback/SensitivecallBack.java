package com.fenlevo.neosdk.callback;

/**
 * Result of the sensitive-word check: the checked text.
 */
public interface SensitivecallBack {
    void onSuccess(String result);
}
