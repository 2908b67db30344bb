/*
 * The user comes as a list in msg, with the username, sign, face and about text in each item;
 * status, follow and friendState sit at the top level, beside the list, not inside its items.
 * Fields are set only by reflection.
 */
package cn.calrevan.artclient.detail.bean;

import java.util.List;

/**
 * user/space/getUserInfo: the user, and how the caller stands to them (follow 1 = followed;
 * friendState 1 = friends, 2 = request pending).
 */
public class ArtistDetailBean {

    private int status;
    private int friendState;
    private int follow;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public int getFriendState() {
        return friendState;
    }

    public int getFollow() {
        return follow;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String username;
        private String sign;
        private String face;
        private String about;

        public String getUsername() {
            return username;
        }

        public String getSign() {
            return sign;
        }

        public String getFace() {
            return face;
        }

        /**
         * The text AboutDialogFragment can show.
         */
        public String getAbout() {
            return about;
        }
    }
}
