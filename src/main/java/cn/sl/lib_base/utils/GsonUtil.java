/*
 * Parses JSON text into an instance of the given class, using a fresh Gson on each call.
 */
package cn.sl.lib_base.utils;

import com.google.gson.Gson;

public class GsonUtil {

    public static <T> T formatJson(String content, Class<T> clazz){
        return new Gson().fromJson(content, clazz);
    }
}
