/*
 * Each entry has its own id and, in objectid, the id of the work it points to, so a caller opening
 * a work uses objectid, not id. type tells which kind of work it is. Fields are set only by
 * reflection.
 */
package cn.calrevan.artclient.detail.bean;

import java.util.List;

/**
 * index/show/personalSpace: the artist's works of every kind; type is "photo", "video" or
 * "article", objectid the work's id.
 */
public class ArtistDetailContentBean {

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
        private int objectid;
        private String type;
        private String title;
        private String url;

        public int getId() {
            return id;
        }

        public int getObjectid() {
            return objectid;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
