package com.fenlevo.neosdk.config;

import android.net.Uri;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.dns.AliDnsStrategy;
import com.fenlevo.neosdk.base.http.dns.DnsCallback;
import com.fenlevo.neosdk.base.http.dns.DnsData;
import com.fenlevo.neosdk.base.http.dns.OneDnsStrategy;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the neoConfig values, the network state, the request secret and iv, and the DNS records
 * NeoDns falls back on. It is used from the UI, worker, OkHttp and DNS threads.
 */
public class NeoData {
    private static NeoData neoData;

    private volatile JSONObject neoJson = new JSONObject();
    private volatile String opId = "";
    private volatile String gameId = "";
    private volatile boolean isPix = false;
    private volatile String sdkVersion = "";
    private volatile String sdkResourceVersion = "";
    private volatile String publicKey = "";
    private volatile String discordId = "";
    private volatile String discordUrl = "";
    private volatile String languageType = "";
    private volatile String networkData = "";
    private volatile int networkType = 0;

    // AES key and iv of the requests. Each request sends iv + secret RSA-encrypted with the
    // server's public key, so the client creates them itself, once per process.
    private final String secret = NeoUtils.createRandomCharData(16);
    private final String iv = NeoUtils.createRandomCharData(16);

    /**
     * Resolved records by host name.
     */
    public Map<String, ArrayList<DnsData>> routerMap = new ConcurrentHashMap<>();
    private final Set<String> dnsHosts = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Set<String> errorHosts = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static synchronized NeoData getInstance() {
        if (neoData == null) {
            neoData = new NeoData();
        }
        return neoData;
    }

    public JSONObject getNeoData() {
        return neoJson;
    }

    public void setNeoData(JSONObject neoJson) {
        this.neoJson = neoJson;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public boolean isPix() {
        return isPix;
    }

    public void setPix(boolean pix) {
        isPix = pix;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkResourceVersion() {
        return sdkResourceVersion;
    }

    public void setSdkResourceVersion(String sdkResourceVersion) {
        this.sdkResourceVersion = sdkResourceVersion;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getSecret() {
        return secret;
    }

    public String getIv() {
        return iv;
    }

    public String getDiscordId() {
        return discordId;
    }

    public void setDiscordId(String discordId) {
        this.discordId = discordId;
    }

    public String getDiscordUrl() {
        return discordUrl;
    }

    public void setDiscordUrl(String discordUrl) {
        this.discordUrl = discordUrl;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public String getNetworkData() {
        return networkData;
    }

    public void setNetworkData(String networkData) {
        this.networkData = networkData;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    /**
     * Registers the host of a base URL for refreshDns. OkHttp looks hosts up by bare name.
     */
    public void addDnsUrl(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (!TextUtils.isEmpty(host)) {
            dnsHosts.add(host);
        }
    }

    /**
     * Re-resolves every registered host. It returns at once; results arrive later.
     */
    public void refreshDns() {
        for (String host : dnsHosts) {
            lookUpDns(host);
        }
    }

    /**
     * Asks both DNS-over-HTTPS resolvers for the host; each answer replaces its records. An IP
     * literal needs no lookup and is never sent to them.
     */
    public void lookUpDns(String host) {
        if (TextUtils.isEmpty(host) || host.contains(":") || host.matches("[0-9.]+")) {
            return;
        }
        NeoLog.d("lookUpDns:" + host);
        DnsCallback callback = new DnsCallback() {
            @Override
            public void callback(String url, ArrayList<DnsData> list) {
                routerMap.put(url, list);
            }
        };
        new AliDnsStrategy().lookUp(host, callback);
        new OneDnsStrategy().lookUp(host, callback);
    }

    public ArrayList<DnsData> findDns(String host) {
        return routerMap.get(host);
    }

    /**
     * Marks a host whose request failed, so NeoDns tries these records first from then on.
     */
    public void addError(String host) {
        errorHosts.add(host);
    }

    public boolean isErrorUrl(String host) {
        return errorHosts.contains(host);
    }
}
