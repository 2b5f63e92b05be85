package com.fenlevo.neosdk.callback;

import java.util.List;

/**
 * Receives init and every later SDK event of the game: login, logout, pay, products, binding and
 * gifts.
 */
public interface InitCallBack {
    void onInitSuccess(String registeralert);

    void onInitError(String code, String msg);

    void onGameInfoSuccess(int type, long endtime);

    void onGameInfoFail(int code, String msg);

    void onbindEmailSuccess();

    void onclaimRewardSuccess();

    void onGiftSuccess();

    void onUpgradeSuccess();

    void onLoginSuccess(String msg);

    void onLogoutSuccess();

    void onPaySuccess();

    void onPayFail(String code, String msg);

    void onProductSuccess(List<String> list);

    void onProductFail(String code, String msg);
}
