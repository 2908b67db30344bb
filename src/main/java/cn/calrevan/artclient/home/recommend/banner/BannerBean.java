/*
 * Holds a status number and a list of MsgBean banners, each an id, a picture address and the url a
 * tap opens.
 */
package cn.calrevan.artclient.home.recommend.banner;

import java.util.List;

/**
 * The home banners: a picture and the page it opens.
 */
public class BannerBean {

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
        private String img;
        /**
         * BannerAdapter passes this on as the intent extra "url".
         */
        private String url;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
