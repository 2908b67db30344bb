/*
 * Holds a status number and a list of MsgBean news items with title, picture, counts and add time.
 */
package cn.calrevan.artclient.home.hotinfo;

import java.util.List;

/**
 * A page of hot news.
 */
public class HotInfosBean {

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
        /**
         * The picture comes from photo3, where InforListBean's entries use photo1; the two beans
         * are otherwise alike.
         */
        private String photo3;
        private int comment;
        private int praise;
        /**
         * The add time is kept as a String, not parsed.
         */
        private String addtime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto3() {
            return photo3;
        }

        public int getComment() {
            return comment;
        }

        public int getPraise() {
            return praise;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
