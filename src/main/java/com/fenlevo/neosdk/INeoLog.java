package com.fenlevo.neosdk;

/**
 * Receives every NeoUtils.onCheck result. isSuccess is true when the call was blocked as a repeat.
 */
public interface INeoLog {
    void logOnCheck(String method, String params, long startTime, long endTime, boolean isSuccess);
}
