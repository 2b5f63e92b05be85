/*
 * Gives chosen OkHttp requests longer timeouts. The interceptor looks up the full request URL in a
 * fixed table, and on a hit it raises the connect, read and write timeouts for that call to the
 * listed number of seconds.
 */
package com.fenlevo.neosdk.base.http;

import com.fenlevo.neosdk.base.NeoUrl;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DynamicConnectTimeout implements Interceptor {
    /**
     * Rebuilds the table on every call and matches the whole URL string exactly. A miss returns 0,
     * which means no override.
     */
    public int needUpdateTime(String url) {
        /*
        map的key：url路径
        value：更新的超时时间，单位秒
         */
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put(NeoUrl.emailCode(),10);
        map.put(NeoUrl.bindEmail(),10);
        map.put(NeoUrl.upgrade(),10);
        if (map.containsKey(url)) {
            return map.get(url);
        }
        return 0;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        int needUpdateTime = needUpdateTime(url);
        if (needUpdateTime > 0) {
            // Each with-call makes a chain copy with one limit changed, so all three apply only to
            // this request and not to the client.
            return chain.withConnectTimeout(needUpdateTime, TimeUnit.SECONDS)
                        .withReadTimeout(needUpdateTime, TimeUnit.SECONDS)
                        .withWriteTimeout(needUpdateTime, TimeUnit.SECONDS).proceed(request);
        }
        return chain.proceed(request);
    }
}
