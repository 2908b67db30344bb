/*
 * Maps one course-review response: a status code, one page of reviews as ScoreBean items, whether
 * the user has bought the course, the page count, and the user's own rating and comment. ScoreBean
 * describes one person's review with an optional reply, while MyCommentBean carries the current
 * user's review and is the only type here that implements Serializable. The key "starnum" appears
 * at three levels, once on this class and once in each nested type, and Gson maps each by nesting.
 * The outer value is therefore the user's rating, and the inner ones belong to their own review
 * objects.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 课程评论，不带 NewHttpResult 外壳；评论列表在 "msg" 下。
 */
public class ScoreDetailBean {
    private int status;
    private List<ScoreBean> msg;
    /**
     * An int flag, not a boolean, so check it with == 1; Gson leaves it at 0 if the key is
     * missing.
     */
    private int ispay; // 1 为已购买
    private int num; // 总页数
    private int starnum; // 当前用户的评分，0 为未评
    /**
     * No SerializedName, so the JSON key is "myCommentBean" itself.
     */
    private MyCommentBean myCommentBean; // 当前用户的评论，没有时为 null

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ScoreBean> getMsg() {
        return msg;
    }

    public void setMsg(List<ScoreBean> msg) {
        this.msg = msg;
    }

    public int getIspay() {
        return ispay;
    }

    public void setIspay(int ispay) {
        this.ispay = ispay;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getStarnum() {
        return starnum;
    }

    public void setStarnum(int starnum) {
        this.starnum = starnum;
    }

    public MyCommentBean getMyCommentBean() {
        return myCommentBean;
    }

    public void setMyCommentBean(MyCommentBean myCommentBean) {
        this.myCommentBean = myCommentBean;
    }

    public static class ScoreBean {
        private int reviewer; // 评论者 id
        private String username;
        private String face;
        /**
         * Kept as a string; because the pattern is fixed-width with the year first, plain string
         * order matches time order.
         */
        private String addtime; // yyyy-MM-dd HH:mm:ss
        private String content;
        @SerializedName("starnum")
        private int commentStarNum;
        /**
         * reply and replyLabel map by their field names and stay null when their keys are absent.
         */
        private String reply;
        private String replyLabel;

        public int getReviewer() {
            return reviewer;
        }

        public void setReviewer(int reviewer) {
            this.reviewer = reviewer;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCommentStarNum() {
            return commentStarNum;
        }

        public void setCommentStarNum(int commentStarNum) {
            this.commentStarNum = commentStarNum;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getReplyLabel() {
            return replyLabel;
        }

        public void setReplyLabel(String replyLabel) {
            this.replyLabel = replyLabel;
        }
    }

    /**
     * Serializable, so an instance can go into a Bundle or an Intent extra through
     * putSerializable.
     */
    public static class MyCommentBean implements Serializable {
        private int id;
        private String content;
        @SerializedName("starnum")
        private int starNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getStarNum() {
            return starNum;
        }

        public void setStarNum(int starNum) {
            this.starNum = starNum;
        }
    }
}
