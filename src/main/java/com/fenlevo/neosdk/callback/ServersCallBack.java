package com.fenlevo.neosdk.callback;

/**
 * Results of the server list, my-server list and level-up (connect server) requests.
 */
public interface ServersCallBack {
    void onServersListSuccess(String serversData);

    void onMyServersListSucess(String serverData);

    void onServersListFail(int code, String msg);

    void onMyServersListFail(int code, String msg);

    void onConnectServerSucess();

    void onConnectServerFail(int code, String msg);
}
