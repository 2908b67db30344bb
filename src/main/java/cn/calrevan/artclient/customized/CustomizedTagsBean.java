package cn.calrevan.artclient.customized;

import java.util.List;

/**
 * A page of customized products of one tag.
 */
public class CustomizedTagsBean {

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
        private String content;
        private int view;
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

        public int getView() {
            return view;
        }

        public String getImg() {
            return img;
        }
    }
}
