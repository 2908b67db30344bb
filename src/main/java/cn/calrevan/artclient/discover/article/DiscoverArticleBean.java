/*
 * Holds a status number and a list of MsgBean articles; FollowArticleListBean and
 * RankingArticleBean extend it to reuse the same shape.
 */
package cn.calrevan.artclient.discover.article;

import java.util.List;

/**
 * A page of articles.
 */
public class DiscoverArticleBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    /**
     * Returns the held list itself, not a copy; no shown code assigns it, so it stays null unless
     * filled from outside.
     */
    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int id;
        private int userid;
        private String title;
        private String content;
        private String face;
        private int view;

        public int getId() {
            return id;
        }

        public int getUserid() {
            return userid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getFace() {
            return face;
        }

        public int getView() {
            return view;
        }
    }
}
