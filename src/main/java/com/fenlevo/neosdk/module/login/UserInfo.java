/*
 * Plain value holder for the signed-in user: access token, account, login type, names and the
 * upgrade flag, all kept as strings.
 */
package com.fenlevo.neosdk.module.login;

import java.io.Serializable;

/**
 * Login result that LoginManager serializes into the private file NeoUserInfo, so it must stay
 * Serializable.
 */
public class UserInfo implements Serializable {
    /**
     * Kept fixed so files written earlier still deserialize after compatible field changes;
     * changing it makes old saved files fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String accessToken;
    private String account;
    private String type;
    private String nickName;
    private String userName;
    /**
     * Kept as a string, like the isUpgrade value "1" that the upgrade writes to the login map.
     */
    private String isUpgrade;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIsUpgrade(String isUpgrade) {
        this.isUpgrade = isUpgrade;
    }
}
