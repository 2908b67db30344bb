/*
 * Holds a status and the comments of one article. Each comment has its id, the author's id, name
 * and face, the content and when it was added, plus replies of the same type.
 * ArtworkCommentListBean and VideoCommentListBean share this shape. Fields have no setters, so
 * they are set only by reflection.
 */
package cn.calrevan.artclient.detail.bean;

import java.util.List;

/**
 * The comments of one article, each with its replies (children).
 */
public class ArticleCommentListBean {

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
        private int from_userid;
        private String fromUserName;
        private String fromUserFace;
        private String content;
        private String addtime;
        /**
         * The same type as the comment, so replies may nest further; null when an item has none.
         */
        private List<MsgBean> children;

        public int getId() {
            return id;
        }

        public int getFrom_userid() {
            return from_userid;
        }

        public String getFromUserName() {
            return fromUserName;
        }

        public String getFromUserFace() {
            return fromUserFace;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public List<MsgBean> getChildren() {
            return children;
        }
    }
}
