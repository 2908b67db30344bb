package cn.sl.lib_component;

import java.util.List;

/**
 * 某类作品的一页，不带 NewHttpResult 外壳。
 */
public class UserSpaceProductDetailInfoBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** One work: a picture, a video (its cover is the picture) or a text (no picture). */
    public static class DataBean {
        private int id;
        private String title;
        private String image;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }
    }
}
