/*
 * Receives the host name and resolved DnsData list from a lookup.
 */
package com.fenlevo.neosdk.base.http.dns;

import java.util.ArrayList;

public interface DnsCallback {
    void callback(String url, ArrayList<DnsData> list);
}
