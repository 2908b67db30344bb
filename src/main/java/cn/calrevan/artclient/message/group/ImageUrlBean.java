package cn.calrevan.artclient.message.group;

import java.util.List;

/**
 * user/space/getUploadUrl (and the other upload answers): the URLs of an uploaded picture.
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
