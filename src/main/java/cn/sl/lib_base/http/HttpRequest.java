/*
 * Builds lazily cached Retrofit instances over a shared OkHttp setup and hands out ApiService
 * proxies from them. One instance converts bodies with Gson; the other uses the scalars converter,
 * so responses can be read as raw strings. initBaseURL and setShowLogStatus only take effect if
 * called before the first create call, because each Retrofit and its client are built once and
 * then kept.
 */
package cn.sl.lib_base.http;

import android.util.Log;

import cn.sl.lib_base.base.BaseApplication;
import cn.sl.lib_base.http.service.ApiService;
import cn.sl.lib_base.utils.AppInfoUtil;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpRequest {

    /**
     * Must hold a valid URL before the first create call, because Retrofit.Builder checks the base
     * URL at build time.
     */
    private static String Base_URL = "";
    private static Retrofit RETROFIT;
    private static Retrofit NO_CONVERTER_RETROIT;

    private static boolean IS_SHOW_LOG = true;

    public static void setShowLogStatus(boolean isShowlog){
        IS_SHOW_LOG = isShowlog;
    }

    public static void initBaseURL(String baseUrl){
        Base_URL = baseUrl;
    }

    private HttpRequest(){}

    public static ApiService createApiService(){

        if(null == RETROFIT){
            RETROFIT = new Retrofit.Builder()
                    .baseUrl(Base_URL)
                    .client(createOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        // create returns a new proxy on each call, but all proxies share the cached Retrofit and
        // its OkHttp client.
        return RETROFIT.create(ApiService.class);
    }

    public static ApiService createApiServiceNoConverter() {

        if (null == NO_CONVERTER_RETROIT) {
            NO_CONVERTER_RETROIT = new Retrofit.Builder()
                    .baseUrl(Base_URL)
                    .client(createOkHttpClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return NO_CONVERTER_RETROIT.create(ApiService.class);
    }

    /**创建 OkHttpClient*/
    private static OkHttpClient createOkHttpClient(){
        // Each call builds a separate client, so the two Retrofit instances do not share a
        // connection pool.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        //设置超时时长
        okHttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(30, TimeUnit.SECONDS);

        //添加公共 Header 拦截器，把一些公共的参数统一配置方便修改；
        okHttpBuilder.addInterceptor(chain -> {
            Request request = chain.request();
            Request newRequest = request.newBuilder()
                    .addHeader("Connection", "close")
                    .addHeader("App-Plat",BaseApplication.getAppChannelValue())
                    .addHeader("App-Version",""+AppInfoUtil.getVersionName(BaseApplication.getApplicationGlobalContext()))
                    .build();
            return chain.proceed(newRequest);
        });

        //添加通用参数（随机串、时间戳、签名）
        okHttpBuilder.addInterceptor(new CommonParamsInterceptor());
        //添加强制用户下线拦截器
        okHttpBuilder.addInterceptor(new ForceOfflineInterceptor());

        //使用 Facebooks 的 Stetho 来方便调试 okhttp
        okHttpBuilder.addNetworkInterceptor(new StethoInterceptor());

        //显示日志
        if(IS_SHOW_LOG){
            okHttpBuilder.addInterceptor(loggingInterceptor());
        }

        // With retries off, a failed connection reaches the caller as an error instead of being
        // attempted again.
        okHttpBuilder.retryOnConnectionFailure(false);

        return okHttpBuilder.build();
    }

    private static HttpLoggingInterceptor loggingInterceptor(){
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;

    }

    private static class HttpLogger implements HttpLoggingInterceptor.Logger{
        @Override
        public void log(String message) {
            Log.e("OKHttp-Logger",message);
        }
    }

}
