package com.fenlevo.neosdk.module.login.thirdLogin;

/**
 * A third-party sign-in result: provider user id, display name and the token handed to the
 * server. Subclasses give the provider's type code and name.
 */
public abstract class OAuthUser {
    private String userId;
    private String showName;
    private String token;
    private int type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public abstract String getOAuthTypeName();
}
