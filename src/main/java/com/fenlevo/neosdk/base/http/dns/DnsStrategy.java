/*
 * Contract for resolvers that look up a host and report through DnsCallback.
 */
package com.fenlevo.neosdk.base.http.dns;

public interface DnsStrategy {
    void lookUp(String url, DnsCallback callback);
}
