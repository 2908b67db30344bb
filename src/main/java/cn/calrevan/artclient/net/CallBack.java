package cn.calrevan.artclient.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.calrevan.artclient.utils.Logs;

/**
 * Answer of a VolleyUtil request: the body as text, or the error (logged unless a caller overrides it).
 * T is the answer's type as a caller names it (the body always arrives as text).
 */
public abstract class CallBack<T> implements Response.Listener<String>, Response.ErrorListener {

    @Override
    public abstract void onResponse(String response);

    @Override
    public void onErrorResponse(VolleyError error) {
        Logs.e(CallBack.class.getSimpleName(), String.valueOf(error));
    }
}
