/*
 * Holds a status number and a list of MsgBean artists, each with an id, username, face and sign.
 */
package cn.calrevan.artclient.me.attention;

import java.util.List;

/**
 * getFollow: the artists the user follows.
 */
public class AttentionBean {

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
        private String username;
        private String face;
        /**
         * sign is the one field FansBean's entries lack.
         */
        private String sign;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getFace() {
            return face;
        }

        public String getSign() {
            return sign;
        }
    }
}
