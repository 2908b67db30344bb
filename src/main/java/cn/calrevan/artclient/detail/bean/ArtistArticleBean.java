/*
 * Holds a status and the artist's articles, each with articleid, title, content and the time added
 * as a String. The fields have no setters and are filled only by reflection.
 */
package cn.calrevan.artclient.detail.bean;

import java.util.List;

/**
 * user/show/artistArticleShow: the artist's articles.
 */
public class ArtistArticleBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int articleid;
        private String title;
        private String content;
        private String addtime;

        public int getArticleid() {
            return articleid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
