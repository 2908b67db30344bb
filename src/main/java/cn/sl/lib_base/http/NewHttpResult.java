/*
 * Gson fills statusCode and responseData from the JSON keys status and data, while msg keeps its
 * own name.
 */
package cn.sl.lib_base.http;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope {status, msg, data}; status 0 is success.
 */
public class NewHttpResult<T> {

    @SerializedName("status")
    private int statusCode;
    private String msg;
    @SerializedName("data")
    private T responseData;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getResponseData() {
        return responseData;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    /**
     * Independent of isSuccess: a successful response can still have a null or absent data key, so
     * check both before using getResponseData.
     */
    public boolean isHaveResponseData() {
        return responseData != null;
    }
}
