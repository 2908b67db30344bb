/*
 * Holds the log-in result; unlike the list beans its msg is a single MsgBean, not a list, with two
 * int ids and a String token.
 */
package cn.calrevan.artclient.login;

/**
 * The log-in answer: the user's ids and session token.
 */
public class LoginBean {

    private int status;
    private MsgBean msg;

    public int getStatus() {
        return status;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int userId;
        private int openid;
        private String token;

        public int getUserId() {
            return userId;
        }

        public int getOpenid() {
            return openid;
        }

        public String getToken() {
            return token;
        }
    }
}
