package com.fenlevo.neosdk.module.login.thirdLogin.google;

import com.fenlevo.neosdk.module.login.thirdLogin.OAuthUser;

public class GoogleUser extends OAuthUser {

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getOAuthTypeName() {
        return "google";
    }
}
