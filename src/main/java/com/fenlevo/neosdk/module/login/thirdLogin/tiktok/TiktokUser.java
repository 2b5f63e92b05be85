/*
 * OAuthUser subtype whose only behavior is reporting type code 2 and the OAuth type name "tiktok".
 */
package com.fenlevo.neosdk.module.login.thirdLogin.tiktok;

import com.fenlevo.neosdk.module.login.thirdLogin.OAuthUser;

public class TiktokUser extends OAuthUser {

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getOAuthTypeName() {
        return "tiktok";
    }

}
