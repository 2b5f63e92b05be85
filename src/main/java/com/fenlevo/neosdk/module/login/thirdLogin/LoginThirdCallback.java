package com.fenlevo.neosdk.module.login.thirdLogin;

/**
 * Result of a third-party sign-in. It may be called on a worker thread.
 */
public interface LoginThirdCallback {
    void onSuccess(OAuthUser user);

    void onFilure(String msg);
}
