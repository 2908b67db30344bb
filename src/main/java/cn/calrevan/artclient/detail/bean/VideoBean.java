/*
 * The single msg object holds the video's id, the author's id, name, face and sign, the title and
 * content, the video address, a background image and two int flags. Fields are set only by
 * reflection.
 */
package cn.calrevan.artclient.detail.bean;

/**
 * user/show/showOneVideo: one video with its author; isCollect/isPraise 1 for the caller's own.
 */
public class VideoBean {

    private int status;
    private MsgBean msg;

    public int getStatus() {
        return status;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int id;
        private int userid;
        private String username;
        private String face;
        private String sign;
        private String title;
        private String content;
        /**
         * The address of the video itself; backgroundimg is the picture shown for it.
         */
        private String videourl;
        private String backgroundimg;
        private int isCollect;
        private int isPraise;

        public int getId() {
            return id;
        }

        public int getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getFace() {
            return face;
        }

        public String getSign() {
            return sign;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getVideourl() {
            return videourl;
        }

        public String getBackgroundimg() {
            return backgroundimg;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public int getIsPraise() {
            return isPraise;
        }
    }
}
