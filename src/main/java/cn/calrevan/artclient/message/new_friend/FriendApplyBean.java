package cn.calrevan.artclient.message.new_friend;

import java.util.List;

/**
 * user/center/getFriendApplyList: who asks the caller to be friends.
 */
public class FriendApplyBean {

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
