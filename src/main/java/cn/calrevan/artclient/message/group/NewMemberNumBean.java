/*
 * Carries the join-requests answer: a status number and records of the asking user's userid,
 * username and face, plus the groupid asked for.
 */
package cn.calrevan.artclient.message.group;

import java.util.List;

/**
 * user/group/getJoinGroupUser: who asks to join the circle.
 */
public class NewMemberNumBean {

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
        /**
         * groupid is kept per record, so one list can hold requests to several circles.
         */
        private int groupid;
        private String username;
        private String face;

        public int getUserid() {
            return userid;
        }

        public int getGroupid() {
            return groupid;
        }

        public String getUsername() {
            return username;
        }

        public String getFace() {
            return face;
        }
    }
}
