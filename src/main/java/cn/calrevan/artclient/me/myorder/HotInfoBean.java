/*
 * Carries the most-read news answer: a status number and records of id, title, the photo3 image
 * string, addtime and two counters.
 */
package cn.calrevan.artclient.me.myorder;

import java.util.List;

/**
 * getUserSubscriptionInfo type 3: the most read news.
 */
public class HotInfoBean {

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
        private String title;
        private String photo3;
        /**
         * addtime is kept as the raw text given; no parsing happens here.
         */
        private String addtime;
        /**
         * praise and comment are plain counts; an absent value reads 0.
         */
        private int praise;
        private int comment;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto3() {
            return photo3;
        }

        public String getAddtime() {
            return addtime;
        }

        public int getPraise() {
            return praise;
        }

        public int getComment() {
            return comment;
        }
    }
}
