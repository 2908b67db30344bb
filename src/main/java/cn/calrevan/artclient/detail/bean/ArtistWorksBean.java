/*
 * Holds a status and the artist's photos: id, name, photourl and the int flag isColleted. Fields
 * are set only by reflection.
 */
package cn.calrevan.artclient.detail.bean;

import java.util.List;

/**
 * user/show/artistPhotoShow: the artist's photos; isColleted 1 when the caller collected one.
 */
public class ArtistWorksBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int id;
        private String name;
        private String photourl;
        private int isColleted;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhotourl() {
            return photourl;
        }

        public int getIsColleted() {
            return isColleted;
        }
    }
}
