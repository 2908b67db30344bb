/*
 * Holds a status number and a list of MsgBean collected articles with title, content, view count
 * and face.
 */
package cn.calrevan.artclient.me.mycollection.article;

import java.util.List;

/**
 * getCollect type 3: the collected articles.
 */
public class ColletedArticleBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * Entries key on cid and to_userid instead of the id and userid of DiscoverArticleBean's
         * entries, so code reading one bean's getters does not read the other's.
         */
        private int cid;
        private String title;
        private String content;
        private int view;
        private int to_userid;
        private String face;

        public int getCid() {
            return cid;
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

        public int getTo_userid() {
            return to_userid;
        }

        public String getFace() {
            return face;
        }
    }
}
