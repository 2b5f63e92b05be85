/*
 * Discord account model that reports the OAuth type name "discord" and the numeric type 10.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.discord;

import com.fenlevo.neosdk.module.login.thirdLogin.OAuthUser;

public class DiscordUser extends OAuthUser {
    @Override
    public String getOAuthTypeName() {
        return "discord";
    }

    @Override
    public int getType() {
        return 10;
    }

    public String getRefreshToken() {
        return "";
    }
}
