/*
 * Sends the SDK's HTTP requests through one shared OkHttpClient. The client is built at class load
 * with NeoDns, body logging, DynamicConnectTimeout and RetryInterceptor(2), 5-second connect and
 * write timeouts, and an 8-second read timeout. Three doPost overloads send form-encoded bodies,
 * either asynchronously to a callback or blocking with a string result, and doGet appends
 * URL-encoded query parameters. Each request takes its identity headers from initHeader(sign),
 * initHeader() or initGetHeader, and its User-Agent is replaced by the escaped, cached value from
 * getUserAgent. Every entry point first checks connectivity and, when offline, shows the
 * poor-network toast instead of sending.
 */
package com.fenlevo.neosdk.base.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebSettings;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.FoolToolInstances;
import com.fenlevo.neosdk.base.NEOChangeLanguage;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.dns.NeoDns;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.init.InitManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpResult {
    /**
     * One client shared by every request in this class and built once in the static block; having
     * no access modifier, it can also be reached from other classes in this package.
     */
    static volatile OkHttpClient client = null;
    /**
     * Used both as the Accept-Charset header value and as the encoding for query values in
     * buildGetUrl.
     */
    private static String charset = "utf-8";
    /**
     * Cache for getUserAgent; it stays empty until the first computation, and an empty result is
     * simply recomputed on the next call.
     */
    private static volatile String userAgent = "";

    static {
        // Routes OkHttp's log lines into NeoLog.d.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                NeoLog.d(message);
            }
        });
        // BODY level logs request and response lines, headers and full bodies, so the signature
        // headers and form fields appear in the log too.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Both branches build clients with the same settings; logging is added before
        // DynamicConnectTimeout and RetryInterceptor(2), so retries made in RetryInterceptor run
        // below the logging step.
        if (NeoUrl.getIsTest()) {
            client = new OkHttpClient.Builder()
                    .dns(new NeoDns())
                    .addInterceptor(logging)
                    .addInterceptor(new DynamicConnectTimeout())
                    .addInterceptor(new RetryInterceptor(2))
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(8, TimeUnit.SECONDS)
                    .build();
        } else {
            client = new OkHttpClient.Builder()
                    .dns(new NeoDns())
                    .addInterceptor(logging)
                    .addInterceptor(new DynamicConnectTimeout())
                    .addInterceptor(new RetryInterceptor(2))
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(8, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * Builds the SDK identity headers without Accept-Charset, Content-Type or any signature, for
     * the two-argument doPost. Each header has its own try so one failing lookup cannot drop the
     * others. If the getter throws or Headers.Builder rejects the value, for example null, that
     * header is sent empty, and LANG falls back to "en".
     */
    public static Headers initHeader() {
        Headers.Builder headerBuilder = new Headers.Builder();
        try {
            NeoLog.i("setRequestProperty gameId:" + NeoData.getInstance().getGameId());
            headerBuilder.add("gameId", NeoData.getInstance().getGameId());
        } catch (Exception e) {
            headerBuilder.add("gameId", "");
            NeoLog.e("setRequestProperty gameId Exception");
        }

        try {
            NeoLog.i("setRequestProperty opId:" + NeoData.getInstance().getOpId());
            headerBuilder.add("opId", NeoData.getInstance().getOpId());
        } catch (Exception e) {
            headerBuilder.add("opId", "");
            NeoLog.e("setRequestProperty opId Exception");
        }
        try {
            NeoLog.i("setRequestProperty deviceId:" + NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
            headerBuilder.add("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
        } catch (Exception e) {
            headerBuilder.add("deviceId", "");
            NeoLog.e("setRequestProperty deviceId Exception");
        }
        try {
            headerBuilder.add("LANG", NEOChangeLanguage.getLanguage(NeoManager.getInstance().getContext()));
        } catch (Exception e) {
            headerBuilder.add("LANG", "en");
            NeoLog.e("setRequestProperty getLanguage Exception");
        }

        try {
            NeoLog.i("getSdkVersion:" + NeoData.getInstance().getSdkVersion());
            headerBuilder.add("sdkVersion", NeoData.getInstance().getSdkVersion());
        } catch (Exception e) {
            headerBuilder.add("sdkVersion", "");
            NeoLog.e("setRequestProperty getSdkVersion Exception");
        }

        try {
            NeoLog.i("GAMEVERSION:" + InitManager.getInstance().getgVersion());
            headerBuilder.add("GAMEVERSION", InitManager.getInstance().getgVersion());
        } catch (Exception e) {
            headerBuilder.add("GAMEVERSION", "");
            NeoLog.e("setRequestProperty GAMEVERSION Exception");
        }

        try {
            NeoLog.i("getDeviceName:" + NeoUtils.getDeviceName());
            headerBuilder.add("machineModel", NeoUtils.getDeviceName());
        } catch (Exception e) {
            headerBuilder.add("machineModel", "");
            NeoLog.e("setRequestProperty getDeviceName Exception");
        }

        try {
            NeoLog.i("getSdkResourceVersion:" + NeoData.getInstance().getSdkResourceVersion());
            headerBuilder.add("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
        } catch (Exception e) {
            headerBuilder.add("sdkResourceVersion", "");
            NeoLog.e("setRequestProperty getSdkResourceVersion Exception ");
        }

        try {
            NeoLog.i("common:" + NeoUtils.getCommon());
            headerBuilder.add("common", NeoUtils.getCommon());
        } catch (Exception e) {
            headerBuilder.add("common", "");
            NeoLog.e("setRequestProperty common Exception ");
        }

        return headerBuilder.build();
    }

    /**
     * Adds the same identity headers as initHeader() plus Accept-Charset, a form Content-Type,
     * SIGN carrying the caller's sign and, when available, sign2; used by the three- and
     * four-argument doPost.
     */
    public static Headers initHeader(String sign) {
        Headers.Builder headerBuilder = new Headers.Builder();
        headerBuilder.add("Accept-Charset", charset);
        headerBuilder.add("Content-Type", "application/x-www-form-urlencoded");
        NeoLog.i("setRequestProperty SIGN:" + sign);
        // Unlike the headers below, SIGN is added outside any try, so a sign that Headers.Builder
        // rejects, such as null, makes this method throw instead of sending an empty value.
        headerBuilder.add("SIGN", sign);
        try {
            NeoLog.i("setRequestProperty gameId:" + NeoData.getInstance().getGameId());
            headerBuilder.add("gameId", NeoData.getInstance().getGameId());
        } catch (Exception e) {
            headerBuilder.add("gameId", "");
            NeoLog.e("setRequestProperty gameId Exception");
        }

        try {
            NeoLog.i("setRequestProperty opId:" + NeoData.getInstance().getOpId());
            headerBuilder.add("opId", NeoData.getInstance().getOpId());
        } catch (Exception e) {
            headerBuilder.add("opId", "");
            NeoLog.e("setRequestProperty opId Exception");
        }
        try {
            NeoLog.i("setRequestProperty deviceId:" + NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
            headerBuilder.add("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
        } catch (Exception e) {
            headerBuilder.add("deviceId", "");
            NeoLog.e("setRequestProperty deviceId Exception");
        }
        try {
            headerBuilder.add("LANG", NEOChangeLanguage.getLanguage(NeoManager.getInstance().getContext()));
        } catch (Exception e) {
            headerBuilder.add("LANG", "en");
            NeoLog.e("setRequestProperty getLanguage Exception");
        }

        try {
            NeoLog.i("getSdkVersion:" + NeoData.getInstance().getSdkVersion());
            headerBuilder.add("sdkVersion", NeoData.getInstance().getSdkVersion());
        } catch (Exception e) {
            headerBuilder.add("sdkVersion", "");
            NeoLog.e("setRequestProperty getSdkVersion Exception");
        }

        try {
            NeoLog.i("GAMEVERSION:" + InitManager.getInstance().getgVersion());
            headerBuilder.add("GAMEVERSION", InitManager.getInstance().getgVersion());
        } catch (Exception e) {
            headerBuilder.add("GAMEVERSION", "");
            NeoLog.e("setRequestProperty GAMEVERSION Exception");
        }

        try {
            NeoLog.i("getDeviceName:" + NeoUtils.getDeviceName());
            headerBuilder.add("machineModel", NeoUtils.getDeviceName());
        } catch (Exception e) {
            headerBuilder.add("machineModel", "");
            NeoLog.e("setRequestProperty getDeviceName Exception");
        }

        try {
            NeoLog.i("getSdkResourceVersion:" + NeoData.getInstance().getSdkResourceVersion());
            headerBuilder.add("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
        } catch (Exception e) {
            headerBuilder.add("sdkResourceVersion", "");
            NeoLog.e("setRequestProperty getSdkResourceVersion Exception ");
        }

        try {
            NeoLog.i("common:" + NeoUtils.getCommon());
            headerBuilder.add("common", NeoUtils.getCommon());
        } catch (Exception e) {
            headerBuilder.add("common", "");
            NeoLog.e("setRequestProperty common Exception ");
        }

        // sign2 is added only when ContextUtil.context is set: the fooMethod result for the sign
        // is treated as Base64 text, decoded and read as UTF-8. If any of those steps throws,
        // sign2 is sent empty; with no context, no sign2 header is sent at all.
        try {
            String realSign = "";
            if (ContextUtil.context != null) {
                realSign = FoolToolInstances.fooTool.fooMethod(sign, ContextUtil.context);
                String getRealSign = new String(
                        Base64.decode(realSign.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT)
                        , "UTF-8");
                headerBuilder.add("sign2", getRealSign);
            }
        } catch (Exception e) {
            headerBuilder.add("sign2", "");
            NeoLog.e("setRequestProperty sign2 Exception ");
        }

        return headerBuilder.build();
    }

    /**
     * Returns the cached user agent when one exists, and otherwise builds it and stores it. The
     * field is volatile, so a value stored by one thread is seen by later callers on other
     * threads.
     */
    private static String getUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        String agent;
        // On API 17 and above the WebView default user agent is used, falling back to the
        // http.agent system property when that call throws; older versions use only the property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                agent = WebSettings.getDefaultUserAgent(ContextUtil.context);
            } catch (Exception e) {
                agent = System.getProperty("http.agent");
            }
        } else {
            agent = System.getProperty("http.agent");
        }
        // 非可打印 ASCII 字符转义为 \\uXXXX，避免请求头非法
        StringBuffer sb = new StringBuffer();
        // Example: for an agent containing é (0xe9), that character is written as backslash, u,
        // 00e9, and a tab (0x09) as backslash, u, 0009, while every printable ASCII character is
        // copied unchanged.
        for (int i = 0, length = agent.length(); i < length; i++) {
            char c = agent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        userAgent = sb.toString();
        return userAgent;
    }

    /**
     * Asynchronous form POST signed through initHeader(sign). When offline it only shows the toast
     * and never calls httpResultCallback. Otherwise the callback runs on an OkHttp worker thread:
     * fail gets the IOException, and success gets the body text for any status code, after
     * RetryInterceptor's retries.
     */
    public static void doPost(String url, Map paramsMap, String sign, final HttpResultCallback httpResultCallback) {

        NeoLog.i("realUrl:" + url + " , params:" + paramsMap);
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getString("Neo_poor_network"));

        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (paramsMap != null) {
                Set keys = paramsMap.keySet();
                Iterator iterator = keys.iterator();

                while (iterator.hasNext()) {
                    // Keys must be Strings or the cast throws; a null value is sent as an empty
                    // field and any other value by string concatenation, so 5 becomes "5".
                    String key = (String) iterator.next();
                    builder.add(key, paramsMap.get(key) != null ? "" + paramsMap.get(key) : "");
                }
            }
            // removeHeader followed by addHeader leaves exactly one User-Agent, the escaped value
            // from getUserAgent.
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .headers(OkHttpResult.initHeader(sign))
                    .removeHeader("User-Agent").addHeader("User-Agent", getUserAgent())
                    .post(builder.build());

            client.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    httpResultCallback.fail(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body into memory and closes it.
                    httpResultCallback.success(response.body().string());
                }
            });


        }
    }

    /**
     * Blocking form POST with the same headers as the async version. It returns "" when offline,
     * after the toast, or when executing the call or reading the body throws; otherwise it returns
     * the body for any status code.
     */
    public static String doPost(String url, Map paramsMap, String sign) {
        NeoLog.i("realUrl:" + url + " , params:" + paramsMap);
        String result = "";
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getString("Neo_poor_network"));

        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (paramsMap != null) {
                Set keys = paramsMap.keySet();
                Iterator iterator = keys.iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    builder.add(key, paramsMap.get(key) != null ? "" + paramsMap.get(key) : "");
                }
            }
            // Like the async path, this uses the escaped, cached value from getUserAgent.
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .headers(OkHttpResult.initHeader(sign))


                    .removeHeader("User-Agent").addHeader("User-Agent", getUserAgent())
                    .post(builder.build());


            try {

                // execute() blocks the caller until the call completes, including any retries made
                // by RetryInterceptor.
                Response response = client.newCall(requestBuilder.build()).execute();
                result = response.body().string();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }


        }
        return result;
    }

    /**
     * Appends params as ?k=v&k=v in map iteration order, with values via string conversion and
     * URL encoding. Expects url without a query string. For example, "/api" with a=1, b=x&y gives
     * "/api?a=1&b=x%26y".
     */
    private static String buildGetUrl(String url, Map<String, Object> params) throws UnsupportedEncodingException {
        // Null or empty params return url unchanged.
        if (params == null || params.size() == 0) return url;
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        int i = 0;
        for (String key : params.keySet()) {
            // The first key gets ? and later ones get &; keys are appended as they are, and only
            // values are encoded.
            if (i == 0)
                sb.append("?");
            else
                sb.append("&");
            sb.append(key);
            sb.append("=");
            // A null value becomes the text null through String.valueOf and is then encoded like
            // any other value; URLEncoder turns spaces into +.
            sb.append(URLEncoder.encode(String.valueOf(params.get(key)), charset));
            i++;
        }
        return sb.toString();
    }

    /**
     * get请求
     *
     * @param url     请求url
     * @param params  请求参数
     * @return 请求结果
     * @throws Exception
     */
    public static String doGet(String url, Map<String, Object> params) throws Exception {
        // When offline it returns "" after the toast, the same result as an empty successful body.
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getString("Neo_poor_network"));
            return "";
        } else {
            // The query is built before logging, so the logged realUrl already carries the encoded
            // params.
            String realUrl = buildGetUrl(url, params);
            NeoLog.i("realUrl:" + realUrl + " , params:" + params);
            // Headers come from initGetHeader, which has no SIGN or sign2.
            Request request = new Request.Builder()
                    .get()
                    .headers(initGetHeader())
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", getUserAgent())
                    .url(realUrl)
                    .build();
            Response response = client.newCall(request).execute();
            // Any non-2xx status left after RetryInterceptor's retries closes the response and
            // throws with the status code; code() is still readable after close.
            if (!response.isSuccessful()) {
                NeoLog.e("HTTP Request is not success, Response code is " + response.code());
                response.close();
                throw new Exception("HTTP Request is not success, Response code is " + response.code());
            }
            // On success the full body is returned as text.
            return response.body().string();
        }

    }

    /**
     * Builds the same identity headers as initHeader(sign), with Accept-Charset and a form
     * Content-Type but without SIGN or sign2. Each value falls back to empty, and LANG to "en", if
     * its lookup throws.
     */
    private static Headers initGetHeader() {
        Headers.Builder headerBuilder = new Headers.Builder();
        headerBuilder.add("Accept-Charset", charset);
        headerBuilder.add("Content-Type", "application/x-www-form-urlencoded");
        try {
            NeoLog.i("setRequestProperty gameId:" + NeoData.getInstance().getGameId());
            headerBuilder.add("gameId", NeoData.getInstance().getGameId());
        } catch (Exception e) {
            headerBuilder.add("gameId", "");
            NeoLog.e("setRequestProperty gameId Exception");
        }

        try {
            NeoLog.i("setRequestProperty opId:" + NeoData.getInstance().getOpId());
            headerBuilder.add("opId", NeoData.getInstance().getOpId());
        } catch (Exception e) {
            headerBuilder.add("opId", "");
            NeoLog.e("setRequestProperty opId Exception");
        }
        try {
            NeoLog.i("setRequestProperty deviceId:" + NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
            headerBuilder.add("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
        } catch (Exception e) {
            headerBuilder.add("deviceId", "");
            NeoLog.e("setRequestProperty deviceId Exception");
        }
        try {
            headerBuilder.add("LANG", NEOChangeLanguage.getLanguage(NeoManager.getInstance().getContext()));
        } catch (Exception e) {
            headerBuilder.add("LANG", "en");
            NeoLog.e("setRequestProperty getLanguage Exception");
        }

        try {
            NeoLog.i("getSdkVersion:" + NeoData.getInstance().getSdkVersion());
            headerBuilder.add("sdkVersion", NeoData.getInstance().getSdkVersion());
        } catch (Exception e) {
            headerBuilder.add("sdkVersion", "");
            NeoLog.e("setRequestProperty getSdkVersion Exception");
        }

        try {
            NeoLog.i("getDeviceName:" + NeoUtils.getDeviceName());
            headerBuilder.add("machineModel", NeoUtils.getDeviceName());
        } catch (Exception e) {
            headerBuilder.add("machineModel", "");
            NeoLog.e("setRequestProperty getDeviceName Exception");
        }
        try {
            NeoLog.i("GAMEVERSION:" + InitManager.getInstance().getgVersion());
            headerBuilder.add("GAMEVERSION", InitManager.getInstance().getgVersion());
        } catch (Exception e) {
            headerBuilder.add("GAMEVERSION", "");
            NeoLog.e("setRequestProperty GAMEVERSION Exception");
        }
        try {
            NeoLog.i("getSdkResourceVersion:" + NeoData.getInstance().getSdkResourceVersion());
            headerBuilder.add("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
        } catch (Exception e) {
            headerBuilder.add("sdkResourceVersion", "");
            NeoLog.e("setRequestProperty getSdkResourceVersion Exception ");
        }

        try {
            NeoLog.i("common:" + NeoUtils.getCommon());
            headerBuilder.add("common", NeoUtils.getCommon());
        } catch (Exception e) {
            headerBuilder.add("common", "");
            NeoLog.e("setRequestProperty common Exception ");
        }

        return headerBuilder.build();
    }

    /**
     * Blocking form POST with the unsigned initHeader() headers. It returns "" when offline or
     * when the call or body read throws, and the body for any status code otherwise. The declared
     * Exception can still come from building the form, for example a non-String key.
     */
    public static String doPost(String url, Map paramsMap) throws Exception {
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getString("Neo_poor_network"));
            return "";
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (paramsMap != null) {
                Set keys = paramsMap.keySet();
                Iterator iterator = keys.iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    builder.add(key, paramsMap.get(key) != null ? "" + paramsMap.get(key) : "");
                }
            }
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .headers(OkHttpResult.initHeader())
                    .removeHeader("User-Agent").addHeader("User-Agent", getUserAgent())
                    .post(builder.build());
            try {
                // execute and string() are chained inside one try, so a failed call and a failed
                // body read both return "".
                return client.newCall(requestBuilder.build()).execute().body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

        }
    }
}
