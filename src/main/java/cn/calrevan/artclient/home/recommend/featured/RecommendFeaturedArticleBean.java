/*
 * Holds a status number and a list of MsgBean articles with ids, title and view count, but without
 * the content and face that DiscoverArticleBean's entries carry.
 */
package cn.calrevan.artclient.home.recommend.featured;

import java.util.List;

/**
 * The featured articles of the home page.
 */
public class RecommendFeaturedArticleBean {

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
        private int userid;
        private String title;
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

        public int getView() {
            return view;
        }
    }
}
