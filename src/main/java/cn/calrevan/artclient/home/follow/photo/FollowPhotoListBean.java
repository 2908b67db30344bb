/*
 * Holds a status number and a list of MsgBean artworks; RankingPhotoBean extends it, so both share
 * this field set.
 */
package cn.calrevan.artclient.home.follow.photo;

import java.util.List;

/**
 * A page of artworks by the users one follows.
 */
public class FollowPhotoListBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    /**
     * Returns the held list, not a copy; null unless filled from outside.
     */
    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * Entries key on id and name, where DiscoverPhotoBean's entries use photoid and photoname.
         */
        private int id;
        private int userid;
        private String name;
        private String username;
        private String photourl;
        private String face;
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

        public String getUsername() {
            return username;
        }

        public String getPhotourl() {
            return photourl;
        }

        public String getFace() {
            return face;
        }

        public int getView() {
            return view;
        }
    }
}
