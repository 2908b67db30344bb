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

    /** A station letter's fields, and whom the letter went to. */
    public static class MsgBean extends LetterBean.MsgBean {
        private String to_useridUserName;

        public String getTo_useridUserName() {
            return to_useridUserName;
        }
    }
}
