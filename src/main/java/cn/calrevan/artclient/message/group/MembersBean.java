package cn.calrevan.artclient.message.group;

import java.util.List;

/**
 * user/group/getGroupUser: a circle's members, its owner first.
 */
public class MembersBean {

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
