package com.obmelor.sygame;

import com.fenlevo.neosdk.NeoSDK;

//游戏包配置：游戏id和渠道(partner)id取自SDK配置
public class YscSQAppConfig {

    private static YscSQAppConfig instance;

    public static synchronized YscSQAppConfig GetInstance() {
        if (instance == null) {
            instance = new YscSQAppConfig();
        }
        return instance;
    }

    public String getGameid() {
        return NeoSDK.getInstance().getGameId();
    }

    public String getPartner() {
        return NeoSDK.getInstance().getOpId();
    }
}
