package cn.sl.lib_base.base;

import java.io.Serializable;

/**
 * Carries any data through a Bundle or route extra as one Serializable.
 */
public class BaseBundleData<T> implements Serializable {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
