package cn.calrevan.artclient.message.private_letter;

import java.util.List;

/**
 * user/center/getMessage and findMessage, type 2: the private letters, with whom each went to.
 */
public class PrivateLetterBean {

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
        private String from_useridUserName;
        private String from_useridFace;
        private String to_useridUserName;
        private String content;
        private String addtime;

        public int getId() {
            return id;
        }

        public int getFrom_userid() {
            return from_userid;
        }

        public String getFrom_useridUserName() {
            return from_useridUserName;
        }

        public String getFrom_useridFace() {
            return from_useridFace;
        }

        public String getTo_useridUserName() {
            return to_useridUserName;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
