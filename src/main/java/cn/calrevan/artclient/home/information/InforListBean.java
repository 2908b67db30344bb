/*
 * Holds a status number and a list of MsgBean news items with title, picture, praise and comment
 * counts and add time.
 */
package cn.calrevan.artclient.home.information;

import java.util.List;

/**
 * A page of news items.
 */
public class InforListBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    /**
     * Returns the held list, not a copy; it stays null unless filled from outside, so callers
     * check before iterating.
     */
    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int id;
        private String title;
        private String photo1;
        private int praise;
        private int comment;
        private String addtime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto1() {
            return photo1;
        }

        public int getPraise() {
            return praise;
        }

        public int getComment() {
            return comment;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
