package com.fenlevo.neosdk.callback;

/**
 * Generic callback. HttpResult passes (code, body) with code 1 for success and 0 for error; the
 * update prompt passes 1 to continue.
 */
public interface LVCallback {
    boolean call(Object... objs);
}
