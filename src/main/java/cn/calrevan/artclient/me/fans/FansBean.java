/*
 * Holds a status number and a list of MsgBean users, each with an id, username and face; it is
 * AttentionBean's shape without sign.
 */
package cn.calrevan.artclient.me.fans;

import java.util.List;

/**
 * getFan: the users who follow the user.
 */
public class FansBean {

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

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getFace() {
            return face;
        }
    }
}
