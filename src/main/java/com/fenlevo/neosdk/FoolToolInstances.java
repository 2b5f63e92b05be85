package com.fenlevo.neosdk;

/**
 * The installed CoreTool. No native helper ships, so it stays null and callers use their Java
 * crypto and config paths.
 */
public class FoolToolInstances {
    public static CoreTool fooTool;
}
