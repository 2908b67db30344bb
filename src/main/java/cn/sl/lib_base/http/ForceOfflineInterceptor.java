/*
 * Lets each response through unchanged but peeks at its body. When the body is a JSON object whose
 * integer status equals the forced-offline code, a local broadcast is sent so a receiver can act
 * on it. The caller gets the same response object either way.
 */
package cn.sl.lib_base.http;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.sl.lib_base.base.BaseApplication;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 强制用户下线拦截器
 * */
public class ForceOfflineInterceptor implements Interceptor {

    private static final String TAG = "ForceOfflineInterceptor";
    /**
     * 账号被顶时服务端接口返回码
     * */
    private static final int FORCE_OFFLINE_STATUS_CODE = -2;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        ResponseBody responseBody = response.body();

        BufferedSource source = responseBody.source();
        // Requesting Long.MAX_VALUE buffers the whole body in memory. Reading from a clone of that
        // buffer leaves the original bytes in place for the caller to consume.
        source.request(Long.MAX_VALUE);

        Buffer buffer = source.buffer();
        Charset UTF8 = Charset.forName("UTF-8");

        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // Uses the charset declared in Content-Type, falling back to UTF-8 when none is given.
            UTF8 = contentType.charset(UTF8);
        }

        String responseBodyString = buffer.clone().readString(UTF8);

        // Bodies that are not a JSON object with an integer "status" are passed through without
        // a status check.
        int requestStatusCode = 0;//接口返回码
        try {
            JsonElement jsonStatus = new JsonParser().parse(responseBodyString).getAsJsonObject().get("status");
            if (jsonStatus != null) {
                requestStatusCode = jsonStatus.getAsInt();
            }
        } catch (RuntimeException e) {
            // JsonParser, getAsJsonObject and getAsInt all signal bad input with RuntimeException
            // subclasses. That is why this broad catch covers every parsing path and resets the
            // code to 0, which never matches the forced-offline code.
            requestStatusCode = 0;
        }

        //账号被顶,需要强制下线
        if(requestStatusCode == FORCE_OFFLINE_STATUS_CODE){

            Logger.t(TAG).e("账号被顶，需要强制下线，发送强制下线广播");
            LocalBroadcastManager.getInstance(BaseApplication.getApplicationGlobalContext()).sendBroadcast(new Intent("cn.artclient.android.FORCE_OFFLINE"));

        }

        return response;
    }
}
