/*
 * Contract for a signed form POST taking url, params, data and a signature.
 */
package com.fenlevo.neosdk.base.http;

import java.util.Map;

public interface IHttpResult {
    public void dataPost(final String url, final Map params, final String data, final String sign);
}
