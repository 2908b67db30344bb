/*
 * Carries the published-videos answer: a status number and records of id, userid, audit, view
 * count, title, username, backgroundimg and face. Here the image string is backgroundimg rather
 * than photourl.
 */
package cn.calrevan.artclient.more.history;

import java.util.List;

/**
 * user/show/userVideoList: the user's published videos with their audit state (1 passed,
 * 2 rejected, else pending).
 */
public class HistoryPublishVideoListBean {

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
        /**
         * audit is an int, so a record without it reads 0. That value lands in the pending case,
         * since only 1 and 2 are distinct states.
         */
        private int audit;
        private int view;
        private String title;
        private String username;
        private String backgroundimg;
        private String face;

        public int getId() {
            return id;
        }

        public int getUserid() {
            return userid;
        }

        public int getAudit() {
            return audit;
        }

        public int getView() {
            return view;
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
    }
}
