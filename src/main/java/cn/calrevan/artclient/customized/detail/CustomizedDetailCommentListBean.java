package cn.calrevan.artclient.customized.detail;

import java.util.List;

/**
 * The comments on a customized product.
 */
public class CustomizedDetailCommentListBean {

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
        private String username;
        private String face;
        private String content;
        private String addtime;

        public int getId() {
            return id;
        }

        public int getFrom_userid() {
            return from_userid;
        }

        public String getUsername() {
            return username;
        }

        public String getFace() {
            return face;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
