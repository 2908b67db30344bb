/*
 * Carries the activity-on-my-works answer: a status number and records naming who acted
 * (from_userid, from_username), on what (objectid, title, type) and how (action_type). Each record
 * also carries the content and addtime as text.
 */
package cn.calrevan.artclient.me.zuixin.zuixinhudong;

import java.util.List;

/**
 * userCommentDynamic: what others did to the user's works (action_type comment, collect or follow).
 */
public class NewDynamicBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String from_username;
        private String title;
        /**
         * action_type and type arrive as strings, not numeric codes, so any branching on them is
         * an exact text comparison.
         */
        private String action_type;
        private String type;
        private String content;
        private String addtime;
        private int from_userid;
        private int objectid;

        public String getFrom_username() {
            return from_username;
        }

        public String getTitle() {
            return title;
        }

        public String getAction_type() {
            return action_type;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public int getFrom_userid() {
            return from_userid;
        }

        public int getObjectid() {
            return objectid;
        }
    }
}
