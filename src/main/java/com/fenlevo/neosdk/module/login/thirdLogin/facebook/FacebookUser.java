/*
 * Facebook sign-in result whose type is fixed at 1, whatever value is passed to setType.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.facebook;

import com.fenlevo.neosdk.module.login.thirdLogin.OAuthUser;

public class FacebookUser extends OAuthUser {

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getOAuthTypeName() {
        return "facebook";
    }
}
