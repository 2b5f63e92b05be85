/*
 * Contract for a pluggable third-party login provider: it is initialized with a context, starts
 * login for an activity with a callback, and receives activity results.
 */
package com.fenlevo.neosdk.module.login.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IThirdLogin {

    boolean checkLogin();

    String getLoginTag();

    void init(Context activity);

    void login(Activity activity, LoginThirdCallback loginThirdCallback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
