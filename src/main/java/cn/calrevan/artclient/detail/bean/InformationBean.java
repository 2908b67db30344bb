package cn.calrevan.artclient.detail.bean;

import com.google.gson.JsonObject;

/**
 * user/show/getOneInformationPhone: one news item (HTML content) with its counts and the previous
 * (front) and next (fllow) items as {id, title}.
 */
public class InformationBean {

    private int status;
    private MsgBean msg;

    public int getStatus() {
        return status;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String title;
        private String photo3;
        private String addtime;
        private String content;
        private int praise;
        private int collectnum;
        private int comment;
        private int isPraise;
        private int isCollect;
        /** Kept as JSON, so that its text reads back as JSON. */
        private JsonObject front;
        private JsonObject fllow;

        public String getTitle() {
            return title;
        }

        public String getPhoto3() {
            return photo3;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getContent() {
            return content;
        }

        public int getPraise() {
            return praise;
        }

        public int getCollectnum() {
            return collectnum;
        }

        public int getComment() {
            return comment;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public Object getFront() {
            return front;
        }

        public Object getFllow() {
            return fllow;
        }
    }
}
