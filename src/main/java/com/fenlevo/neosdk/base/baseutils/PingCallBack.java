/*
 * Receives the parsed average ping time from NeoNetManager.toPing, or -1 on failure.
 */
package com.fenlevo.neosdk.base.baseutils;

public abstract class PingCallBack {
    protected abstract void onDelay(int delay);
}
