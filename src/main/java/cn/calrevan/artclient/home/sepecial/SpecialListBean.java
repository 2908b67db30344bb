/*
 * Holds a status number and a list of MsgBean specials, each with an id, title, content and
 * picture address.
 */
package cn.calrevan.artclient.home.sepecial;

import java.util.List;

/**
 * A page of specials.
 */
public class SpecialListBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    /**
     * Returns the held list, not a copy; null unless filled from outside.
     */
    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int id;
        private String title;
        private String content;
        private String img;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }
    }
}
