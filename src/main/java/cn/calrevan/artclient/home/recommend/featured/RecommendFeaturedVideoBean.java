/*
 * Holds a status number and a list of MsgBean videos with ids, title, background picture and view
 * count.
 */
package cn.calrevan.artclient.home.recommend.featured;

import java.util.List;

/**
 * The featured videos of the home page.
 */
public class RecommendFeaturedVideoBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    /**
     * Entries lack the username and face that DiscoverVideoBean's entries carry; fields stay 0 or
     * null unless filled from outside.
     */
    public static class MsgBean {
        private int id;
        private int userid;
        private String title;
        private String backgroundimg;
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

        public String getBackgroundimg() {
            return backgroundimg;
        }

        public int getView() {
            return view;
        }
    }
}
