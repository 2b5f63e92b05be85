/*
 * OAuthUser subtype that reports type code 11, the OAuth type name "ms", and always an empty
 * refresh token.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.mircosoft;

import com.fenlevo.neosdk.module.login.thirdLogin.OAuthUser;

public class MSUser extends OAuthUser {

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public String getOAuthTypeName() {
        return "ms";
    }

    public String getRefreshToken() {
        return "";
    }



}
