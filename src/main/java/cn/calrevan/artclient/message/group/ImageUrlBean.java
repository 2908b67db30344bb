package cn.calrevan.artclient.message.group;

import java.util.List;

/**
 * getUploadUrl: the addresses of an uploaded picture.
 */
public class ImageUrlBean {

    private int status;
    private List<String> msg;

    public int getStatus() {
        return status;
    }

    public List<String> getMsg() {
        return msg;
    }
}
