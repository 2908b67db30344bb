/*
 * Holds a status number and a list of MsgBean exhibitions, each with an id, title, dates, place
 * and picture.
 */
package cn.calrevan.artclient.home.exhibition;

import java.util.List;

/**
 * A page of exhibitions.
 */
public class ExhibitionListBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    /**
     * Returns the held list, not a copy; it stays null unless filled from outside.
     */
    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int id;
        private String title;
        /**
         * Dates are kept as Strings in the form they arrive.
         */
        private String s_date;
        private String e_date;
        private String place;
        private String img;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getS_date() {
            return s_date;
        }

        public String getE_date() {
            return e_date;
        }

        public String getPlace() {
            return place;
        }

        public String getImg() {
            return img;
        }
    }
}
