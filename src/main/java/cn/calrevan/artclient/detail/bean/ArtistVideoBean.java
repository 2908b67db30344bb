/*
 * Holds a status and the artist's videos, each with its id, the owner's userid and a background
 * image address. Fields are set only by reflection.
 */
package cn.calrevan.artclient.detail.bean;

import java.util.List;

/**
 * user/show/userVideoList: the artist's videos.
 */
public class ArtistVideoBean {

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
        private int userid;
        private String backgroundimg;

        public int getId() {
            return id;
        }

        public int getUserid() {
            return userid;
        }

        public String getBackgroundimg() {
            return backgroundimg;
        }
    }
}
