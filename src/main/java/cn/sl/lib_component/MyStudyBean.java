/*
 * Wraps one entry of a user's study list in the nested DataBean. The outer class has no members of
 * its own, so it serves only as a namespace for that type. Within DataBean only courseName is
 * renamed, from "title"; every other field is read under its own name.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

public class MyStudyBean {
    /**
     * Static nested, so an instance needs no enclosing MyStudyBean and Gson can build it with the
     * implicit no-arg constructor.
     */
    public static class DataBean {
        private int courseid;
        private int userid;
        @SerializedName("title")
        private String courseName;
        private String photo;
        private String username;
        private String typeName;
        private int videosAmount; // 总节数
        /**
         * Holds the section's title, not a number, so it cannot be compared with videosAmount to
         * get a fraction.
         */
        private String progressTitle; // 已学到的小节
        /**
         * False when the key is missing, so an absent flag reads as no new sections.
         */
        private boolean courseUpdated; // 课程有新节

        public int getCourseid() {
            return courseid;
        }

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public int getVideosAmount() {
            return videosAmount;
        }

        public void setVideosAmount(int videosAmount) {
            this.videosAmount = videosAmount;
        }

        public String getProgressTitle() {
            return progressTitle;
        }

        public void setProgressTitle(String progressTitle) {
            this.progressTitle = progressTitle;
        }

        public boolean isCourseUpdated() {
            return courseUpdated;
        }

        public void setCourseUpdated(boolean courseUpdated) {
            this.courseUpdated = courseUpdated;
        }
    }
}
