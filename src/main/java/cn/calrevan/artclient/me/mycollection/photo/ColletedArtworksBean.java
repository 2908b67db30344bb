/*
 * Carries the answer for collected artworks as a status number and a list of records. Each record
 * joins an item's cid, title, img and view count to the to_userid, username and face fields. The
 * collected-video answer subclasses this class without changes, so any field added or renamed here
 * changes how both answers map.
 */
package cn.calrevan.artclient.me.mycollection.photo;

import java.util.List;

/**
 * getCollect type 2: the collected artworks.
 */
public class ColletedArtworksBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int cid;
        private String title;
        private String img;
        private int view;
        private int to_userid;
        private String username;
        private String face;

        public int getCid() {
            return cid;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public int getView() {
            return view;
        }

        public int getTo_userid() {
            return to_userid;
        }

        public String getUsername() {
            return username;
        }

        public String getFace() {
            return face;
        }
    }
}
