package com.fenlevo.neosdk.log;

/**
 * Releases the error-log queue of Collections when the game's activity is destroyed.
 */
public class LogSerializer {

    public static void Destory() {
        Collections.getInstance().release();
    }
}
