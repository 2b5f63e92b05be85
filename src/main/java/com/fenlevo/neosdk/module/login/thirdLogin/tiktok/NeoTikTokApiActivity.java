/*
 * Declares a class with no fields, methods or supertype beyond Object.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.tiktok;

public class NeoTikTokApiActivity {
}
