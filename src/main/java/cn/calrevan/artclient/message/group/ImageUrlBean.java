package cn.calrevan.artclient.message.group;

import java.util.List;

/**
 * user/space/getUploadUrl: the addresses of the picture uploaded under a salt code.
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
