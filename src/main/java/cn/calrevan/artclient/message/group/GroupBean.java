/*
 * Carries the circles answer: a status number and records of id, title, content, image and the
 * chat group id.
 */
package cn.calrevan.artclient.message.group;

import java.util.List;

/**
 * Circles (user/space/getJoinGroup, getGroup): each with its chat group id (easemob_id).
 */
public class GroupBean {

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
        /**
         * easemob_id is a string kept apart from the int id: the int names the circle here, and
         * the string names its chat group.
         */
        private String easemob_id;
        private String title;
        private String content;
        private String groupimg;

        public int getId() {
            return id;
        }

        public String getEasemob_id() {
            return easemob_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getGroupimg() {
            return groupimg;
        }
    }
}
