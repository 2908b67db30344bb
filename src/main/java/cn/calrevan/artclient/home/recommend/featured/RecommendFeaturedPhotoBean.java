/*
 * Holds a status number and a list of MsgBean artworks with ids, name, picture address and view
 * count.
 */
package cn.calrevan.artclient.home.recommend.featured;

import java.util.List;

/**
 * The featured artworks of the home page.
 */
public class RecommendFeaturedPhotoBean {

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
         * Keys on id and name, matching FollowPhotoListBean's entries rather than
         * DiscoverPhotoBean's photoid and photoname.
         */
        private int id;
        private int userid;
        private String name;
        private String photourl;
        private int view;

        public int getId() {
            return id;
        }

        public int getUserid() {
            return userid;
        }

        public String getName() {
            return name;
        }

        public String getPhotourl() {
            return photourl;
        }

        public int getView() {
            return view;
        }
    }
}
