package com.fenlevo.neosdk.base.http.dns;

import android.os.SystemClock;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneDnsStrategy implements DnsStrategy {

    @Override
    public void lookUp(String url, DnsCallback callback) {
        final String hostName = url;
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String host = hostName;
                    if (!TextUtils.isEmpty(hostName)) {
                        if (hostName.startsWith("https://")) {
                            host = hostName.replace("https://", "");
                        } else if (hostName.startsWith("http://")) {
                            host = hostName.replace("http://", "");
                        }
                    }

                    String recordType = "A";
                    // Choosing the type here also chooses the resolver address below, so an AAAA
                    // query is sent to the IPv6 resolver.
                    if (6 == NeoUtils.getIPtype()){
                        recordType = "AAAA";
                    }

                    URL url = null;
                    try {
                        // An IPv6 literal must sit in square brackets inside a URL so its colons
                        // are not read as a port separator.
                        if ("AAAA".equals(recordType))
                            url = new URL("https://[2606:4700:4700::1111]/dns-query?name=" + host + "&type=" + recordType);
                        else
                            url = new URL("https://1.1.1.1/dns-query?name=" + host + "&type=" + recordType);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    HttpURLConnection httpConn = null;
                    try {
                        httpConn = (HttpURLConnection) url.openConnection();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Requests the JSON response format the parser below relies on; connect and
                    // read each time out after 5 seconds.
                    httpConn.setRequestProperty("accept", "application/dns-json");
                    httpConn.setConnectTimeout(5 * 1000);
                    httpConn.setReadTimeout(5 * 1000);

                    StringBuffer stringBuffer = new StringBuffer();
                    InputStream inputStream = null;
                    InputStreamReader inputStreamReader = null;
                    BufferedReader bufferedReader = null;
                    try {
                        // Codes of 300 and up count as failure; that exception and any read error
                        // are rethrown from the catch below, ending the lookup in the outer catch.
                        if (httpConn.getResponseCode() >= 300) {
                            NeoLog.e("HTTP Request is not success, Response code is " + httpConn.getResponseCode());
                            throw new Exception("HTTP Request is not success, Response code is "
                                    + httpConn.getResponseCode());
                        }
                        inputStream = httpConn.getInputStream();
                        inputStreamReader = new InputStreamReader(inputStream);
                        bufferedReader = new BufferedReader(inputStreamReader);
                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuffer.append(line);
                        }
                    } catch (Exception e) {
                        NeoLog.e("HTTP Request is not success, Exception is " + e.getMessage());
                        throw new Exception("HTTP Request is not success, Exception  is " + e.getMessage());
                    } finally {
                        // Cleanup runs on success and failure before parsing, because the body is
                        // already held in stringBuffer; closing the BufferedReader also closes the
                        // reader and stream it wraps.
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                        if (inputStreamReader != null) {
                            inputStreamReader.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (httpConn != null) {
                            httpConn.disconnect();
                        }
                    }

                    // DNS record type code of the requested records: 1 = A, 28 = AAAA
                    int expectedType = "AAAA".equals(recordType) ? 28 : 1;

                    JSONObject jo = new JSONObject(stringBuffer.toString());
                    // Status 0 is the DNS NOERROR response code; optInt also yields 0 when the
                    // field is absent.
                    int status = jo.optInt("Status");
                    if (status == 0) {
                        JSONArray ja = jo.optJSONArray("Answer");
                        ArrayList<DnsData> dnsDataList = new ArrayList<>();
                        // Entries of other types, such as a CNAME preceding the address, are
                        // passed over; break keeps only the first record of the expected type, so
                        // the callback list has one element.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonObject = ja.getJSONObject(i);
                            int type = jsonObject.getInt("type");
                            if (type == expectedType) {
                                String ip = jsonObject.optString("data");
                                // TTL stays in seconds and time is elapsedRealtime milliseconds;
                                // NeoDns compares such values by scaling the TTL by 1000.
                                int ttl = jsonObject.optInt("TTL");
                                long time = SystemClock.elapsedRealtime();
                                DnsData dnsData = new DnsData(ip, ttl, time);
                                dnsDataList.add(dnsData);
                                break;
                            }
                        }
                        if (dnsDataList.size() > 0)
                            callback.callback(host, dnsDataList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
