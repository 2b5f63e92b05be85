package com.fenlevo.neosdk.openadsdk;

/**
 * Base of the provider implementations in openadsdk.impl.
 */
public abstract class BaseSdk implements AdSdkInterface {
}
