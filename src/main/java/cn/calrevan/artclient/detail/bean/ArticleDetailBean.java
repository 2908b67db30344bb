/*
 * Holds one article as the single msg object: author id, name and face, title, content, and the
 * counts view, praise and collectnum. isPraise and isCollect are int flags for the caller. No
 * setters exist, so only reflection fills them.
 */
package cn.calrevan.artclient.detail.bean;

/**
 * user/show/showOneArticlePhone: one article (HTML content) with its author and counts.
 */
public class ArticleDetailBean {

    private int status;
    private MsgBean msg;

    public int getStatus() {
        return status;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int userid;
        private String username;
        private String face;
        private String title;
        private String content;
        private int view;
        private int praise;
        private int collectnum;
        /**
         * Flag for the caller, kept as an int, not a boolean, as the answer sends it.
         */
        private int isPraise;
        private int isCollect;

        public int getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getFace() {
            return face;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getView() {
            return view;
        }

        public int getPraise() {
            return praise;
        }

        public int getCollectnum() {
            return collectnum;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public int getIsCollect() {
            return isCollect;
        }
    }
}
