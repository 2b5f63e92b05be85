/*
 * Callback pair for HTTP results: response text on success, the exception on failure.
 */
package com.fenlevo.neosdk.base.http;


public interface HttpResultCallback {
	public void success(String result);
	public void fail(Exception exception);
}
