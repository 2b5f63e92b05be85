package com.fenlevo.neosdk.base.http.dns;

/**
 * One resolved address. ttl is in seconds and time is the SystemClock.elapsedRealtime() of the
 * lookup.
 */
public class DnsData {
    private final String ip;
    private final int ttl;
    private final long time;

    public DnsData(String ip, int ttl, long time) {
        this.ip = ip;
        this.ttl = ttl;
        this.time = time;
    }

    public String getIp() {
        return ip;
    }

    public int getTtl() {
        return ttl;
    }

    public long getTime() {
        return time;
    }
}
