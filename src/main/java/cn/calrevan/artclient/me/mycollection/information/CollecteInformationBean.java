/*
 * Holds a status number and a list of MsgBean collected news items with title, picture, add time
 * and praise and comment counts.
 */
package cn.calrevan.artclient.me.mycollection.information;

import java.util.List;

/**
 * getCollect and getCollectSearch type 5: the collected news.
 */
public class CollecteInformationBean {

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
         * Keys on cid and names its time obaddtime, unlike the id and addtime of InforListBean's
         * entries; the time stays a raw String.
         */
        private int cid;
        private String title;
        private String img;
        private String obaddtime;
        private int praise;
        private int comment;

        public int getCid() {
            return cid;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getObaddtime() {
            return obaddtime;
        }

        public int getPraise() {
            return praise;
        }

        public int getComment() {
            return comment;
        }
    }
}
