/*
 * Carries the friends answer: a status number and records of userid, username and face. The
 * friend-apply answer subclasses this class unchanged, so both share this record shape.
 */
package cn.calrevan.artclient.message.contacts;

import java.util.List;

/**
 * user/center/userFriendList: the caller's friends.
 */
public class FriendListBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int userid;
        private String username;
        private String face;

        public int getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getFace() {
            return face;
        }
    }
}
