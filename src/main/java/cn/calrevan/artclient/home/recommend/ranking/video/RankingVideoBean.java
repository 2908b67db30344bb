package cn.calrevan.artclient.home.recommend.ranking.video;

import java.util.List;

/**
 * A page of the video ranking.
 */
public class RankingVideoBean {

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
        private String username;
        private String backgroundimg;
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

        public String getUsername() {
            return username;
        }

        public String getBackgroundimg() {
            return backgroundimg;
        }

        public String getFace() {
            return face;
        }

        public int getView() {
            return view;
        }
    }
}
