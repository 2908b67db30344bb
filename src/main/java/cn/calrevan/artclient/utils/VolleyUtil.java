/*
 * Sends GET requests through one shared Volley queue and reads JSON answers into classes with
 * Gson. requestGET and requestGETLongTime differ only in timeout. send builds the query string,
 * attaches the callback as both listener and error listener, and queues the request, while
 * formatJson turns any parse failure or empty answer into FormatJsonException.
 */
package cn.calrevan.artclient.utils;

import android.net.Uri;

import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.Map;

/**
 * The older screens' HTTP: GET requests with the parameters in the query string, answered on the
 * main thread; JSON read into beans with Gson. Nothing is cached, and a request is sent once (the
 * actions are GETs too).
 */
public class VolleyUtil {

    private static RequestQueue sQueue;

    /**
     * Synchronized so two threads cannot each create and start a queue; the queue is made on first
     * use, without a cache.
     */
    public static synchronized RequestQueue getQueue() {
        if (sQueue == null) {
            sQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            sQueue.start();
        }
        return sQueue;
    }

    public static void requestGET(String url, CallBack callBack) {
        requestGET(url, null, callBack);
    }

    public static void requestGET(String url, Map<String, Object> params, CallBack callBack) {
        send(url, params, callBack, 10000);
    }

    /** For pages that take the server longer to build. */
    public static void requestGETLongTime(String url, Map<String, Object> params, CallBack callBack) {
        send(url, params, callBack, 30000);
    }

    private static void send(String url, Map<String, Object> params, CallBack callBack, int timeoutMs) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Each value goes through String.valueOf and is encoded by the Uri builder, so
                // type 0 and pageNum 1 become type=0&pageNum=1, in the map's own order.
                builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        StringRequest request = new StringRequest(Request.Method.GET, builder.build().toString(), callBack, callBack);
        request.setShouldCache(false);
        // Zero retries with a backoff multiplier of 1: a request that times out after 10 s, or 30
        // s, fails at once instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
        getQueue().add(request);
    }

    public static <T> T formatJson(String json, Class<T> cls) throws FormatJsonException {
        T result;
        try {
            result = new Gson().fromJson(json, cls);
        } catch (RuntimeException e) {
            throw new FormatJsonException(e);
        }
        // Gson gives null for an empty answer, so that is reported as a failure too.
        if (result == null) {
            throw new FormatJsonException(new NullPointerException("empty answer"));
        }
        return result;
    }
}
