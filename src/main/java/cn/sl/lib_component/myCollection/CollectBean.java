/*
 * Gson target for a user's collected works: a status code and a list of DataBean items, one per
 * work. Each item gives the work's id, title, text, image, author id, author name, author avatar
 * and view count. Most DataBean keys are renamed through SerializedName; cid, title and content
 * keep their field names.
 */
package cn.sl.lib_component.myCollection;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 收藏的作品，不带 NewHttpResult 外壳；同 UserInfoBean，数据在 "msg" 下。
 */
public class CollectBean {
    /**
     * Read from "status" by its field name; this class does not interpret its values.
     */
    private int status;
    /**
     * Null rather than empty when "msg" is missing, so code that iterates it needs a null check.
     */
    @SerializedName("msg")
    private List<DataBean> dataBeanList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getDataBeanList() {
        return dataBeanList;
    }

    public void setDataBeanList(List<DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
    }

    public static class DataBean {
        private int cid; // 作品 id
        private String title;
        private String content;
        /**
         * The image address from "img"; it is null when that key is absent.
         */
        @SerializedName("img")
        private String imageUrl;
        /**
         * An int id; Gson leaves it at 0 if the key is missing, so a 0 here does not identify an
         * author.
         */
        @SerializedName("to_userid")
        private int toUserId; // 作者 id
        @SerializedName("username")
        private String userName;
        @SerializedName("face")
        private String avatarUrl;
        /**
         * The count arrives under "view" and stays 0 when that key is absent.
         */
        @SerializedName("view")
        private int watchTimes;

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getToUserId() {
            return toUserId;
        }

        public void setToUserId(int toUserId) {
            this.toUserId = toUserId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public int getWatchTimes() {
            return watchTimes;
        }

        public void setWatchTimes(int watchTimes) {
            this.watchTimes = watchTimes;
        }
    }
}
