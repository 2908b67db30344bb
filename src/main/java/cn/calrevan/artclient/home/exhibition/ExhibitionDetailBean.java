/*
 * Holds a status number and a list of MsgBean entries with an exhibition's text, place, dates,
 * host and picture.
 */
package cn.calrevan.artclient.home.exhibition;

import java.util.List;

/**
 * One exhibition (the list holds it alone).
 */
public class ExhibitionDetailBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * Unlike ExhibitionListBean's entries, these carry no id field.
         */
        private String title;
        private String content;
        private String place;
        /**
         * Start and end dates stay raw Strings; nothing here parses or compares them.
         */
        private String s_date;
        private String e_date;
        private String host;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPlace() {
            return place;
        }

        public String getS_date() {
            return s_date;
        }

        public String getE_date() {
            return e_date;
        }

        public String getHost() {
            return host;
        }

        public String getImg() {
            return img;
        }
    }
}
