package com.fenlevo.neosdk.callback;

import java.util.List;

/**
 * Result of the goods list: the product ids and the pre-registration value.
 */
public interface GoodsListCallBack {
    void onSuccess(List<String> goodsList, String preRegistration);

    void onError(int code, String msg);
}
