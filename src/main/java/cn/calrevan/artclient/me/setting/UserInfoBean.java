/*
 * Carries a user's public record as a status number and a list whose entries hold only face and
 * username; a caller takes the user from the list's entries.
 */
package cn.calrevan.artclient.me.setting;

import java.util.List;

/**
 * A user's public record (user/space/getUserInfo).
 */
public class UserInfoBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String face;
        private String username;

        public String getFace() {
            return face;
        }

        public String getUsername() {
            return username;
        }
    }
}
