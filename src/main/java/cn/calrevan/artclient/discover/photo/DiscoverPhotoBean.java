/*
 * Holds a status number and a list of MsgBean artworks, each with ids, names, picture addresses
 * and a view count.
 */
package cn.calrevan.artclient.discover.photo;

import java.util.List;

/**
 * A page of artworks.
 */
public class DiscoverPhotoBean {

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
         * Entries key on photoid rather than id, unlike the article and video beans; fields stay 0
         * or null unless filled from outside.
         */
        private int photoid;
        private int userid;
        private String photoname;
        private String photourl;
        private String username;
        private int view;
        private String face;

        public int getPhotoid() {
            return photoid;
        }

        public int getUserid() {
            return userid;
        }

        public String getPhotoname() {
            return photoname;
        }

        public String getPhotourl() {
            return photourl;
        }

        public String getUsername() {
            return username;
        }

        public int getView() {
            return view;
        }

        public String getFace() {
            return face;
        }
    }
}
