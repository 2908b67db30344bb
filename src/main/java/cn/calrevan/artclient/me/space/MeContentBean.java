package cn.calrevan.artclient.me.space;

import java.util.List;

/**
 * personalSpace: the user's own works (type photo, video or article).
 */
public class MeContentBean {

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
