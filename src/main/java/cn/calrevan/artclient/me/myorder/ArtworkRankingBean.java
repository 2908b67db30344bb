/*
 * Carries the week's-artworks answer: a status number and records of id, userid, name and
 * photourl. Without setters, the private fields get values only through reflection. An absent
 * field stays 0 for ints and null for strings and the list.
 */
package cn.calrevan.artclient.me.myorder;

import java.util.List;

/**
 * getUserSubscriptionInfo type 2: the week's artworks.
 */
public class ArtworkRankingBean {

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
        private String name;
        private String photourl;

        public int getId() {
            return id;
        }

        public int getUserid() {
            return userid;
        }

        public String getName() {
            return name;
        }

        public String getPhotourl() {
            return photourl;
        }
    }
}
