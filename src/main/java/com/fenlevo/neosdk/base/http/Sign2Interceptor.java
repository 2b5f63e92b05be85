/*
 * Reads each request's sign header, then passes the same request on to the chain unchanged.
 */
package com.fenlevo.neosdk.base.http;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class Sign2Interceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        //1.通过拦截器作用的对象拿到请求
        Request request = chain.request();

        String getSign = request.header("sign");

        if (!TextUtils.isEmpty(getSign)) {

        }

        return chain.proceed(request);
    }
}
