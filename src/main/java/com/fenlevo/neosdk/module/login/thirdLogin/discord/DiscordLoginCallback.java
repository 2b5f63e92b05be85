/*
 * Callback that reports the outcome of a Discord login as a single cancelled flag.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.discord;

public interface DiscordLoginCallback {
    void callback(boolean cancel);
}
