/*
 * Carries the published-articles answer: a status number and records of articleid, userid, audit,
 * view count, title, content and face. The key here is articleid, unlike id in the picture and
 * video history lists.
 */
package cn.calrevan.artclient.more.history;

import java.util.List;

/**
 * user/show/artistArticleShow: the user's published articles with their audit state (1 passed,
 * 2 rejected, else pending).
 */
public class HistoryPublishArticleListBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int articleid;
        private int userid;
        /**
         * audit is an int, so a record without it reads 0. That value lands in the pending case,
         * since only 1 and 2 are distinct states.
         */
        private int audit;
        private int view;
        private String title;
        private String content;
        private String face;

        public int getArticleid() {
            return articleid;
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

        public String getContent() {
            return content;
        }

        public String getFace() {
            return face;
        }
    }
}
