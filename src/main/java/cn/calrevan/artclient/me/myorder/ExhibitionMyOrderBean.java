/*
 * Carries the exhibitions answer: a status number and records of id, title, image and the s_date
 * and e_date strings.
 */
package cn.calrevan.artclient.me.myorder;

import java.util.List;

/**
 * getUserSubscriptionInfo type 4: the exhibitions.
 */
public class ExhibitionMyOrderBean {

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
        private String title;
        private String img;
        /**
         * Both dates stay raw strings; nothing here parses or orders them, so a caller comparing
         * them must parse them first.
         */
        private String s_date;
        private String e_date;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getS_date() {
            return s_date;
        }

        public String getE_date() {
            return e_date;
        }
    }
}
