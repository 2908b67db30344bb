/*
 * Carries the station-letters answer: a status number and records of id, sender id, sender name
 * and face, content and addtime. Its nested record is also the base of the private-letter record,
 * which adds only the recipient's name, so changes here reach both.
 */
package cn.calrevan.artclient.message.private_letter;

import java.util.List;

/**
 * user/center/getMessage and findMessage, type 1: the station letters (HTML content).
 */
public class LetterBean {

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
        private String content;
        /**
         * addtime stays raw text; nothing here parses it.
         */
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

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
