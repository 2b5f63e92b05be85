/*
 * Sends HTTP requests to the SDK server and gives back the response body as text, either through a
 * callback or as a return value. post works on a worker thread and passes its result to the UI
 * thread through call, while msGet and the timed dataPost block the caller; doGet, doPost and the
 * four-argument dataPost hand the work to OkHttpResult. The form-posting paths follow one
 * sequence: join params into a key=value body, open a connection via openConnection, attach
 * signature, game and device headers, write the body, reject statuses of 300 or more, then read
 * the reply line by line. post, msGet and the timed dataPost check connectivity first and show a
 * poor-network toast when offline.
 */
package com.fenlevo.neosdk.base.http;

import com.fenlevo.neosdk.base.NEOChangeLanguage;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.init.InitManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;

public class HttpResult {

    /**
     * Used here only as the value of the Accept-Charset request header.
     */
    private String charset = "utf-8";
    /**
     * Connect timeout in milliseconds for post and msGet; the timed dataPost uses its own argument
     * instead.
     */
    private Integer Timeout = 5000;
    /**
     * Read timeout in milliseconds for post and msGet.
     */
    private Integer socketTimeout = 8000;
    /**
     * Read by openConnection, which routes through a proxy only when this host and proxyPort are
     * both non-null.
     */
    private String proxyHost = null;
    private Integer proxyPort = null;


    /**
     * Posts the callback onto the UI thread through the manager's context, so it runs there rather
     * than on the worker thread that made the request. Code 1 carries the response body and code 0
     * an error message.
     */
    private void call(final LVCallback callback, final int code, final String str) {
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NeoLog.i("do callback str:" + str);
                callback.call(code, str);
            }
        });

    }


    /**
     * Asynchronous form POST: returns at once and reports later through callback, with 1 and the
     * body on success or 0 and a message on failure.
     */
    public void post(final String url, final Map params, final String data, final String sign, final LVCallback callback) {
        // Connectivity is checked on the calling thread, so when offline the toast and the 0
        // callback happen without starting a worker thread.
        if (NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            NeoLog.i("url:"+url+" , params:"+params);
            ThreadUtil.runInSubThread(new Runnable(){
                @Override
                public void run() {

                    try {
                        // Joins params as key=value pairs with & between them, in the map's
                        // iteration order. A null value becomes an empty string, so {a=1, b=null}
                        // gives a=1&b=. With null params the body stays empty.
                        StringBuffer param = new StringBuffer();
                        if (params != null) {
                            for (Iterator<String> it = params.keySet().iterator();it.hasNext();) {
                                String key = it.next();
                                String value = "";
                                if (params.get(key) != null) {
                                    value += params.get(key);
                                }
                                param.append(key).append("=").append(value);
                                if (it.hasNext()) {
                                    param.append("&");
                                }
                            }
                            NeoLog.i("url post:"+url+"?"+param.toString());
                        }

                        URL reqURL = new URL(url);
                        // May go through the HTTP proxy fields; the cast holds for http and https
                        // URLs, whose connections are HttpURLConnection.
                        HttpURLConnection urlConnection = (HttpURLConnection) openConnection(reqURL);
                        // Output has to be enabled before getOutputStream is called below, which
                        // is what lets the body be written.
                        urlConnection.setDoOutput(true);
                        urlConnection.setDoInput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setRequestProperty("Accept-Charset", charset);
                        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        //数据签名
                        NeoLog.i("setRequestProperty SIGN:"+sign);
                        // sign is sent unchanged as the signature header.
                        urlConnection.setRequestProperty("SIGN",sign);
                        //gameId
                        try {
                            // Each header sits in its own try, so a failure while fetching one
                            // value only blanks that header and the request still goes out.
                            NeoLog.i("setRequestProperty gameId:"+NeoData.getInstance().getGameId());
                            urlConnection.setRequestProperty("gameId",NeoData.getInstance().getGameId());
                        }catch (Exception e){
                            urlConnection.setRequestProperty("gameId","");
                            NeoLog.e("setRequestProperty gameId Exception");
                        }

                        //opId
                        try {
                            NeoLog.i("setRequestProperty opId:"+NeoData.getInstance().getOpId());
                            urlConnection.setRequestProperty("opId",NeoData.getInstance().getOpId());
                        }catch (Exception e){
                            urlConnection.setRequestProperty("opId","");
                            NeoLog.e("setRequestProperty opId Exception");
                        }

                        //deviceId
                        try {
                            NeoLog.i("setRequestProperty deviceId:"+NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
                            urlConnection.setRequestProperty("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
                        }catch (Exception e){
                            urlConnection.setRequestProperty("deviceId","");
                            NeoLog.e("setRequestProperty deviceId Exception");
                        }

                        //LANG
                        try {
                            // LANG falls back to en rather than an empty value when the language
                            // lookup throws.
                            urlConnection.setRequestProperty("LANG", NEOChangeLanguage.getLanguage(NeoManager.getInstance().getContext()));
                        }catch (Exception e){
                            urlConnection.setRequestProperty("LANG","en");
                            NeoLog.e("setRequestProperty getLanguage Exception");
                        }

                        //sdkVersion
                        try {
                            NeoLog.i("getSdkVersion:"+NeoData.getInstance().getSdkVersion());
                            urlConnection.setRequestProperty("sdkVersion", NeoData.getInstance().getSdkVersion());
                        }catch (Exception e){
                            urlConnection.setRequestProperty("sdkVersion","");
                            NeoLog.e("setRequestProperty getSdkVersion Exception");
                        }

                        //GAMEVERSION
                        try {
                            NeoLog.i("GAMEVERSION:"+InitManager.getInstance().getgVersion());
                            urlConnection.setRequestProperty("GAMEVERSION", InitManager.getInstance().getgVersion());
                        }catch (Exception e){
                            urlConnection.setRequestProperty("GAMEVERSION","");
                            NeoLog.e("setRequestProperty GAMEVERSION Exception");
                        }

                        //machineModel
                        try {
                            NeoLog.i("getDeviceName:"+NeoUtils.getDeviceName());
                            urlConnection.setRequestProperty("machineModel", NeoUtils.getDeviceName());
                        }catch (Exception e){
                            urlConnection.setRequestProperty("machineModel","");
                            NeoLog.e("setRequestProperty getDeviceName Exception");
                        }

                        //sdkResourceVersion
                        try {
                            NeoLog.i("getSdkResourceVersion:"+NeoData.getInstance().getSdkResourceVersion());
                            urlConnection.setRequestProperty("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                        }catch (Exception e){
                            urlConnection.setRequestProperty("sdkResourceVersion","");
                            NeoLog.e("setRequestProperty getSdkResourceVersion Exception ");
                        }

                        //common
                        try {
                            NeoLog.i("common:"+NeoUtils.getCommon());
                            // Only this asynchronous path sends the common header; the timed
                            // dataPost does not set it.
                            urlConnection.setRequestProperty("common", NeoUtils.getCommon());
                        }catch (Exception e){
                            urlConnection.setRequestProperty("common","");
                            NeoLog.e("setRequestProperty common Exception ");
                        }

                        // Set before getOutputStream opens the connection, so the limits cover the
                        // connect and the reads that follow.
                        urlConnection.setConnectTimeout(Timeout);
                        urlConnection.setReadTimeout(socketTimeout);
                        StringBuffer out = new StringBuffer();
                        OutputStream output = null;
                        OutputStreamWriter outWriter = null;
                        InputStream in = null;
                        InputStreamReader inReader = null;
                        BufferedReader bin = null;
                        try {
                            // Getting the output stream opens the connection. The body is written
                            // and flushed before getResponseCode, which completes the request and
                            // waits for the status.
                            output = urlConnection.getOutputStream();
                            outWriter = new OutputStreamWriter(output);
                            outWriter.write(param.toString());
                            outWriter.flush();
                            // Statuses of 300 and above count as failure; the exception thrown
                            // here is rewrapped by the catch below and ends in a 0 callback.
                            if (urlConnection.getResponseCode() >= 300) {
                                NeoLog.e("HTTP Request is not success, Response code is " + urlConnection.getResponseCode());
                                throw new Exception("HTTP Request is not success, Response code is " + urlConnection.getResponseCode());
                            }

                            //得到响应返回的信息
                            in = urlConnection.getInputStream();
                            inReader = new InputStreamReader(in);
                            bin = new BufferedReader(inReader);
                            String line;
                            // readLine strips line terminators, so a multi-line body comes back
                            // joined with nothing between lines, e.g. lines a and b give ab.
                            while ((line = bin.readLine()) != null) {
                                out.append(line);
                            }
                        } catch (Exception e) {
                            // Wraps any failure in a new Exception that carries the original
                            // message, which the outer catch passes on as the callback text.
                            NeoLog.e("HTTP Request is not success, Exception is " + e.getMessage());
                            throw new Exception("HTTP Request is not success, Exception  is " + e.getMessage());
                        } finally {
                            // Closes the writer side, then the reader side, and disconnects last,
                            // whether or not the exchange succeeded.
                            if (outWriter != null) {
                                outWriter.close();
                            }
                            if (output != null) {
                                output.close();
                            }
                            if (bin != null) {
                                bin.close();
                            }
                            if (inReader != null) {
                                inReader.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                        // Reached only when the exchange finished without an exception, so out
                        // holds the whole body.
                        call(callback,1,out.toString());
                    }catch (Exception e){
                        // Catches failures from URL parsing, header setup and the wrapped exchange
                        // alike, so each of these ends in a 0 callback with the exception's
                        // message.
                        NeoLog.i("doPost Exception:"+e.getLocalizedMessage());
                        call(callback,0,e.getLocalizedMessage());
                    }

                }
            });
        }
        else
        {
            // The toast uses a localized string, while the callback receives a fixed English
            // message.
            ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getString("Neo_poor_network"));
            call(callback,0,"poor network connection");
        }
    }

    /**
     * Blocking GET with the bearer token in the Authorization header; no method is set, so
     * HttpURLConnection uses GET. Returns an empty string when offline, otherwise the body, and
     * failures come back as a wrapped Exception.
     */
    public String msGet(String url,String bearer)throws Exception {
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getString("Neo_poor_network"));
            // An empty result here means no request was made at all.
            return "";
        }
        HttpURLConnection urlConnection = null;
        URL reqURL;
        reqURL = new URL(url);
        urlConnection = (HttpURLConnection) openConnection(reqURL);
        urlConnection.setRequestProperty("Authorization","Bearer "+bearer);
        urlConnection.setConnectTimeout(Timeout);
        urlConnection.setReadTimeout(socketTimeout);
        StringBuffer out = new StringBuffer();
        InputStream in = null;
        InputStreamReader inReader = null;
        BufferedReader bin = null;
        String line;
        try {
            // getResponseCode sends the request; a status of 300 or more throws and is rewrapped
            // by the catch below.
            if (urlConnection.getResponseCode() >= 300) {
                NeoLog.e("HTTP Request is not success, Response code is " + urlConnection.getResponseCode());
                throw new Exception("HTTP Request is not success, Response code is " + urlConnection.getResponseCode());
            }
            in = urlConnection.getInputStream();
            inReader = new InputStreamReader(in);
            bin = new BufferedReader(inReader);
            while ((line = bin.readLine()) != null) {
                out.append(line);
            }
            // The finally block still closes the streams and disconnects after this value is
            // computed.
            return out.toString();
        } catch (Exception e) {
            NeoLog.e("HTTP Request is not success, Exception is " + e.getMessage());
            throw new Exception("HTTP Request is not success, Exception  is " + e.getMessage());
        } finally {
            if (bin != null) {
                bin.close();
            }
            if (inReader != null) {
                inReader.close();
            }
            if (in != null) {
                in.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }



    /**
     * Hands the whole request to OkHttpResult, so this class's private timeout and proxy fields
     * play no part.
     */
    public String doGet(String url, Map<String, Object> params)throws Exception {
       return OkHttpResult.doGet(url,params);
    }



    /**
     * Same hand-off as doGet, for a form POST without a signature.
     */
    public String doPost(String url, Map params)throws Exception {
       return OkHttpResult.doPost(url,params);
    }

    /**
     * Delegates to OkHttpResult, which receives sign as the signature.
     */
    public String dataPost(final String url, final Map params, final String data, final String sign) throws Exception {
        return OkHttpResult.doPost(url,params,sign);
    }

    /**
     * Blocking variant of post that uses one caller-chosen timeout in milliseconds for both
     * connect and read, e.g. 15000 allows up to 15 s for each. Offline it returns an empty string.
     * There is no catch, so exceptions reach the caller as thrown. For HttpURLConnection a timeout
     * of 0 means no limit, and a negative value makes the setters throw IllegalArgumentException.
     */
    public String dataPost(final String url, final Map params, final String data, final String sign, final int timeout) throws Exception{
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getString("Neo_poor_network"));
            return "";
        }
        NeoLog.i("url:"+url+" , params:"+params);
        // Builds the same key=value&... body as post, with null values written as empty strings.
        StringBuffer param = new StringBuffer();
        if (params != null) {
            for (Iterator<String> it = params.keySet().iterator();it.hasNext();) {
                String key = it.next();
                String value = "";
                if (params.get(key) != null) {
                    value += params.get(key);
                }
                param.append(key).append("=").append(value);
                if (it.hasNext()) {
                    param.append("&");
                }
            }
            NeoLog.i("url post:"+url+"?"+param.toString());
        }

        URL reqURL = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) openConnection(reqURL);
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Accept-Charset", charset);
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        //数据签名
        NeoLog.i("setRequestProperty SIGN:"+sign);
        urlConnection.setRequestProperty("SIGN",sign);

        //gameId
        try {
            NeoLog.i("setRequestProperty gameId:"+NeoData.getInstance().getGameId());
            urlConnection.setRequestProperty("gameId",NeoData.getInstance().getGameId());
        }catch (Exception e){
            urlConnection.setRequestProperty("gameId","");
            NeoLog.e("setRequestProperty gameId Exception");
        }

        //opId
        try {
            NeoLog.i("setRequestProperty opId:"+NeoData.getInstance().getOpId());
            urlConnection.setRequestProperty("opId",NeoData.getInstance().getOpId());
        }catch (Exception e){
            urlConnection.setRequestProperty("opId","");
            NeoLog.e("setRequestProperty opId Exception");
        }

        //deviceId
        try {
            NeoLog.i("setRequestProperty deviceId:"+NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
            urlConnection.setRequestProperty("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
        }catch (Exception e){
            urlConnection.setRequestProperty("deviceId","");
            NeoLog.e("setRequestProperty deviceId Exception");
        }

        //LANG
        try {
            urlConnection.setRequestProperty("LANG", NEOChangeLanguage.getLanguage(NeoManager.getInstance().getContext()));
        }catch (Exception e){
            urlConnection.setRequestProperty("LANG","en");
            NeoLog.e("setRequestProperty getLanguage Exception");
        }

        //GAMEVERSION
        try {
            NeoLog.i("GAMEVERSION:"+InitManager.getInstance().getgVersion());
            urlConnection.setRequestProperty("GAMEVERSION", InitManager.getInstance().getgVersion());
        }catch (Exception e){
            urlConnection.setRequestProperty("GAMEVERSION","");
            NeoLog.e("setRequestProperty GAMEVERSION Exception");
        }

        //sdkVersion
        try {
            NeoLog.i("getSdkVersion:"+NeoData.getInstance().getSdkVersion());
            urlConnection.setRequestProperty("sdkVersion", NeoData.getInstance().getSdkVersion());
        }catch (Exception e){
            urlConnection.setRequestProperty("sdkVersion","");
            NeoLog.e("setRequestProperty getSdkVersion Exception");
        }

        //machineModel
        try {
            NeoLog.i("getDeviceName:"+NeoUtils.getDeviceName());
            urlConnection.setRequestProperty("machineModel", NeoUtils.getDeviceName());
        }catch (Exception e){
            urlConnection.setRequestProperty("machineModel","");
            NeoLog.e("setRequestProperty getDeviceName Exception");
        }

        //sdkResourceVersion
        try {
            NeoLog.i("getSdkResourceVersion:"+NeoData.getInstance().getSdkResourceVersion());
            urlConnection.setRequestProperty("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
        }catch (Exception e){
            urlConnection.setRequestProperty("sdkResourceVersion","");
            NeoLog.e("setRequestProperty getSdkResourceVersion Exception ");
        }

        // Both limits take the single timeout argument in place of the Timeout and socketTimeout
        // fields.
        urlConnection.setConnectTimeout(timeout);
        urlConnection.setReadTimeout(timeout);
        StringBuffer out = new StringBuffer();
        OutputStream output = null;
        OutputStreamWriter outWriter = null;
        InputStream in = null;
        InputStreamReader inReader = null;
        BufferedReader bin = null;
        try {
            // Getting the output stream opens the connection; the body must be flushed before
            // getResponseCode completes the exchange.
            output = urlConnection.getOutputStream();
            outWriter = new OutputStreamWriter(output);
            outWriter.write(param.toString());
            outWriter.flush();
            // A status of 300 or more throws straight to the caller, and the finally block below
            // still closes everything.
            if (urlConnection.getResponseCode() >= 300) {
                NeoLog.e("HTTP Request is not success, Response code is " + urlConnection.getResponseCode());
                throw new Exception("HTTP Request is not success, Response code is " + urlConnection.getResponseCode());
            }

            //得到响应返回的信息
            in = urlConnection.getInputStream();
            inReader = new InputStreamReader(in);
            bin = new BufferedReader(inReader);
            String line;
            while ((line = bin.readLine()) != null) {
                out.append(line);
            }
            return out.toString();
        } finally {
            if (outWriter != null) {
                outWriter.close();
            }
            if (output != null) {
                output.close();
            }
            if (bin != null) {
                bin.close();
            }
            if (inReader != null) {
                inReader.close();
            }
            if (in != null) {
                in.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Returns a connection that has not yet touched the network; that happens later in
     * getOutputStream or getResponseCode. With proxyHost and proxyPort both set, traffic goes
     * through an HTTP proxy at that address; if either one is null, the connection is direct.
     */
    private URLConnection openConnection(URL reqURL) throws IOException {
        if ((this.proxyHost != null) && (this.proxyPort != null)) {
            SocketAddress addr = new InetSocketAddress(this.proxyHost, this.proxyPort.intValue());
            Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
            return reqURL.openConnection(proxy);
        }
        return reqURL.openConnection();
    }


    /**
     * Appends params as a query string, with ? before the first pair and & before each later one,
     * in the map's iteration order; e.g. /p with {a=1, b=2} gives /p?a=1&b=2. A null value is
     * written as the text null, and a null or empty map returns url unchanged.
     */
    private String buildGetUrl(String url, Map<String, Object> params) {
        if ((params == null) || (params.size() == 0)) {
            return url;
        }
        StringBuffer param = new StringBuffer();
        param.append(url);
        int i = 0;
        for (String key : params.keySet()) {
            if (i == 0) {
                param.append("?");
            } else {
                param.append("&");
            }
            param.append(key).append("=").append(params.get(key));
            i++;
        }
        url = param.toString();
        return url;
    }
}
