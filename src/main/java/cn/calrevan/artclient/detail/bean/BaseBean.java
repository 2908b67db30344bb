package cn.calrevan.artclient.detail.bean;

/**
 * An answer of which only the status is read.
 */
public class BaseBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
