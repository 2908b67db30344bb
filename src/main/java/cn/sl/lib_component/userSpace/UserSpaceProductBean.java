/*
 * Maps a user's works overview: a status code, the works grouped by kind inside DataBean, and
 * three totals. DataBean holds one list each for photos, videos and articles. Each item type
 * extends UserSpaceProductDetailInfoBean.DataBean without adding members, so every item has the
 * inherited id, title and image. Gson reads inherited fields as well, so the same JSON item shape
 * fills all three kinds.
 */
package cn.sl.lib_component.userSpace;

import cn.sl.lib_component.UserSpaceProductDetailInfoBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户作品概览，不带 NewHttpResult 外壳；作品在 "data" 下，同 UserSpaceProductDetailInfoBean。
 */
public class UserSpaceProductBean {
    private int status;
    @SerializedName("data")
    private DataBean dataBean;
    /**
     * The three totals sit beside "data" at the top level and are read under their field names;
     * nothing here ties them to the list sizes.
     */
    private int totalPhotoNum;
    private int totalVideoNum;
    private int totalArticleNum;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public int getTotalPhotoNum() {
        return totalPhotoNum;
    }

    public void setTotalPhotoNum(int totalPhotoNum) {
        this.totalPhotoNum = totalPhotoNum;
    }

    public int getTotalVideoNum() {
        return totalVideoNum;
    }

    public void setTotalVideoNum(int totalVideoNum) {
        this.totalVideoNum = totalVideoNum;
    }

    public int getTotalArticleNum() {
        return totalArticleNum;
    }

    public void setTotalArticleNum(int totalArticleNum) {
        this.totalArticleNum = totalArticleNum;
    }

    public static class DataBean {
        private List<PhotoInfoBean> photoInfo;
        private List<VideoInfoBean> videoInfo;
        private List<ArticleInfoBean> articleInfo;

        public List<PhotoInfoBean> getPhotoInfo() {
            return photoInfo;
        }

        public void setPhotoInfo(List<PhotoInfoBean> photoInfo) {
            this.photoInfo = photoInfo;
        }

        public List<VideoInfoBean> getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(List<VideoInfoBean> videoInfo) {
            this.videoInfo = videoInfo;
        }

        public List<ArticleInfoBean> getArticleInfo() {
            return articleInfo;
        }

        public void setArticleInfo(List<ArticleInfoBean> articleInfo) {
            this.articleInfo = articleInfo;
        }

        /**
         * An empty subclass that gives the photo list its own element type while inheriting all
         * the base fields and getters.
         */
        public static class PhotoInfoBean extends UserSpaceProductDetailInfoBean.DataBean {
        }

        public static class VideoInfoBean extends UserSpaceProductDetailInfoBean.DataBean {
        }

        public static class ArticleInfoBean extends UserSpaceProductDetailInfoBean.DataBean {
        }
    }
}
