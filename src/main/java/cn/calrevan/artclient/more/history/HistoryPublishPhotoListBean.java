/*
 * Carries the published-pictures answer: a status number and records of id, userid, audit, view
 * count, name, username, photourl and face. The picture's title field is name, not title as in the
 * article and video lists.
 */
package cn.calrevan.artclient.more.history;

import java.util.List;

/**
 * user/show/artistPhotoShow: the user's published pictures with their audit state (1 passed,
 * 2 rejected, else pending).
 */
public class HistoryPublishPhotoListBean {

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
        private String name;
        private String username;
        private String photourl;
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
    }
}
