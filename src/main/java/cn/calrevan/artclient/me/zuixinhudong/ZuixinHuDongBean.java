/*
 * Carries the user's latest comments: a status number and records of the commenter's name and id,
 * the comment content and addtime, and the target's objectid and to_userid. Each record's type_t
 * tells which kind of object was commented.
 */
package cn.calrevan.artclient.me.zuixinhudong;

import java.util.List;

/**
 * getUserNewAct: the user's latest comments; type_t 1 video, 2 artwork, 3 article, 9 news.
 */
public class ZuixinHuDongBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String username;
        /**
         * objectTitle is typed Object, unlike the other text fields, so a caller must check for
         * null and its runtime type before showing it.
         */
        private Object objectTitle;
        private String addtime;
        private String content;
        private int from_userid;
        private int type_t;
        private int objectid;
        private int to_userid;

        public String getUsername() {
            return username;
        }

        public Object getObjectTitle() {
            return objectTitle;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getContent() {
            return content;
        }

        public int getFrom_userid() {
            return from_userid;
        }

        public int getType_t() {
            return type_t;
        }

        public int getObjectid() {
            return objectid;
        }

        public int getTo_userid() {
            return to_userid;
        }
    }
}
