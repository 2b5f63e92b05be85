package com.fenlevo.neosdk.callback;

/**
 * Result of the bind-info request.
 */
public interface BindCallBack {
    void onSuccess(String email, boolean isFetch, boolean isBind);

    void onFail(int code, String error);
}
