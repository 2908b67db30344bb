/*
 * Carries the user's own pictures answer: a status number and records of id, name, addtime, intro
 * and photourl. Unlike the history picture list, it has no audit, view or user fields.
 */
package cn.calrevan.artclient.more.photo;

import java.util.List;

/**
 * user/show/artistPhotoShow: the user's own pictures.
 */
public class MyPhotoBean {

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
        private String name;
        /**
         * addtime stays raw text; nothing here parses it.
         */
        private String addtime;
        private String intro;
        private String photourl;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getIntro() {
            return intro;
        }

        public String getPhotourl() {
            return photourl;
        }
    }
}
