package cn.calrevan.artclient.home.recommend.ranking.photo;

import java.util.List;

/**
 * A page of the artwork ranking.
 */
public class RankingPhotoBean {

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
