/*
 * Adds three shared parameters to outgoing requests: a six-character random string, the current
 * time in whole seconds, and an MD5 of the two joined by an underscore. GET requests carry them as
 * query parameters. POST requests with a form body get them appended after the existing fields.
 * Every other request passes through unchanged.
 */
package cn.sl.lib_base.http;

import cn.sl.lib_base.utils.EncryptUtil;
import cn.sl.lib_base.utils.StringUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        //通用参数中的随机数
        String randomNum = StringUtil.getRandomString(6);
        //通用参数中的时间戳
        String currentTimestamp = String.valueOf(System.currentTimeMillis()/1000);
        //通用参数中的签名
        String signature = EncryptUtil.md5Encode(randomNum+"_"+currentTimestamp);

        Request originalRequest = chain.request();
        Request request;

        //获取请求类型
        String method = originalRequest.method();
        //GET方式,添加“通用参数”到 HttpUrl
        if(method.equals("GET")){

            HttpUrl httpUrl = originalRequest.url().newBuilder()
                    .addQueryParameter("_st",randomNum)
                    .addQueryParameter("_t",currentTimestamp)
                    .addQueryParameter("_si",signature)
                    .build();

            request = originalRequest.newBuilder().url(httpUrl).build();

        // POST方式,判断 RequestBody 的类型后，添加通用参数
        }else if(method.equals("POST") && originalRequest.body() instanceof FormBody){

            FormBody.Builder formBodyBuilder = new FormBody.Builder();

            FormBody oldFormBody = (FormBody) originalRequest.body();

            //先添加原有参数
            for(int i=0;i<oldFormBody.size();i++){
                // Names and values are copied already encoded, so addEncoded keeps them from being
                // encoded a second time.
                formBodyBuilder.addEncoded(oldFormBody.encodedName(i),oldFormBody.encodedValue(i));
            }

            //然后添加通用参数
            formBodyBuilder.addEncoded("_st",randomNum);
            formBodyBuilder.addEncoded("_t",currentTimestamp);
            formBodyBuilder.addEncoded("_si",signature);

            FormBody newFormBody = formBodyBuilder.build();

            request = originalRequest.newBuilder().post(newFormBody).build();

        //其他情况，那就不管了
        }else{
            // A POST with a non-form body, and methods such as PUT or DELETE, reach the server
            // without the parameters.
            return chain.proceed(originalRequest);
        }

        return chain.proceed(request);
    }

}
