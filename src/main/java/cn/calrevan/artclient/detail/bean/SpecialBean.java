/*
 * The single msg object holds title, time added and content, all Strings. Fields are set only by
 * reflection.
 */
package cn.calrevan.artclient.detail.bean;

/**
 * user/show/getOneSubjectInfo: one special (HTML content).
 */
public class SpecialBean {

    private int status;
    private MsgBean msg;

    public int getStatus() {
        return status;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String title;
        private String addtime;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getContent() {
            return content;
        }
    }
}
