/*
 * Retries a request whose response is not 2xx, up to maxRetry more attempts, and reports the host
 * through addError before each retry; with maxRetry 2 the request runs at most three times.
 */
package com.fenlevo.neosdk.base.http;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    public int maxRetry;//最大重试次数

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //1.通过拦截器作用的对象拿到请求
        Request request = chain.request();

        //如果为空加载
        if(NeoData.getInstance().routerMap.isEmpty()){
            // Runs before the first attempt of every request while the shared router map is empty.
            NeoData.getInstance().refreshDns();
        }

        //2.发起请求
        Response response = chain.proceed(request);

        //3.通过返回值判定是否要重试
        int retryNum = 0;
        while (!response.isSuccessful() && retryNum < maxRetry) {
            NeoLog.d("网络请求失败，NeoDns开启" + retryNum + "  url:=" + request.url() + "    " + response.isSuccessful() + "  code=" + response.code() );
            // The failed response is closed first, since OkHttp will not proceed again while it is
            // still open.
            response.close();
            NeoData.getInstance().addError(request.url().host());
            retryNum++;
            //重试
            response = chain.proceed(request);
        }
        return response;
    }
}
