/*
 * Gson target for a course's chapter directory. The outer object carries the status and purchase
 * flag at the top level. DataBean holds the chapter list and the learning-progress position, each
 * InfoBean is one chapter, and each ChapterCourseBean is one video in that chapter. Only the
 * chapter and video classes implement Serializable; the outer class and DataBean do not, so only
 * the chapter list can be passed on as Serializable.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 课程目录，不带 NewHttpResult 外壳；status 为 0 表示成功。
 */
public class CourseDetailDirectoryInfoBean {
    /**
     * Unlike NewHttpResult, this class has no isSuccess helper, so status has to be compared with
     * 0 directly.
     */
    private int status;
    /**
     * Read from ispay; stays 0 when the key is absent.
     */
    @SerializedName("ispay")
    private int isPay; // 1 为已购买
    /**
     * Null when the JSON has no data key, so check it before calling getInfo.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null if the key is absent and empty if the server sends an empty array.
         */
        private List<InfoBean> info;
        /**
         * Both progress ids default to 0 when the JSON omits them.
         */
        private int progressChapterId; // 学习进度所在章
        private int progressVideoId; // 学习进度所在视频

        public List<InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<InfoBean> info) {
            this.info = info;
        }

        public int getProgressChapterId() {
            return progressChapterId;
        }

        public void setProgressChapterId(int progressChapterId) {
            this.progressChapterId = progressChapterId;
        }

        public int getProgressVideoId() {
            return progressVideoId;
        }

        public void setProgressVideoId(int progressVideoId) {
            this.progressVideoId = progressVideoId;
        }

        /**
         * 一章。VideoCacheDirectory 以 Gson 把它存入数据库。
         */
        public static class InfoBean implements Serializable {
            /**
             * Field names equal the JSON keys, so renaming a field changes the key that is parsed
             * and also the form Gson stores, and chapters stored earlier would then lose that
             * value.
             */
            private int chapterid;
            private String chapterTitle;
            /**
             * Gson fills it with an ArrayList, which keeps InfoBean serializable; a list set
             * through the setter must be Serializable as well.
             */
            private List<ChapterCourseBean> chapterCourse;

            public int getChapterid() {
                return chapterid;
            }

            public void setChapterid(int chapterid) {
                this.chapterid = chapterid;
            }

            public String getChapterTitle() {
                return chapterTitle;
            }

            public void setChapterTitle(String chapterTitle) {
                this.chapterTitle = chapterTitle;
            }

            public List<ChapterCourseBean> getChapterCourse() {
                return chapterCourse;
            }

            public void setChapterCourse(List<ChapterCourseBean> chapterCourse) {
                this.chapterCourse = chapterCourse;
            }

            /**
             * 章内的一个视频；userSelected 只在客户端设置。
             */
            public static class ChapterCourseBean implements Serializable {
                /**
                 * videoId, courseId and the lower-case userid are the JSON key names themselves,
                 * not mapped names.
                 */
                private int videoId;
                private int courseId;
                private int userid;
                private String title;
                private String photo;
                private String courseurl; // 视频地址
                /**
                 * Mapped from isfree here, while CourseDetailInfoBean keeps isfree as the field
                 * name.
                 */
                @SerializedName("isfree")
                private int isFree;
                private boolean completed; // 视频已上传，否则待更新
                /**
                 * Not transient, so Gson writes it too when the chapter is stored, and a saved
                 * selection comes back when the stored JSON is read again.
                 */
                private boolean userSelected;

                public int getVideoId() {
                    return videoId;
                }

                public void setVideoId(int videoId) {
                    this.videoId = videoId;
                }

                public int getCourseId() {
                    return courseId;
                }

                public void setCourseId(int courseId) {
                    this.courseId = courseId;
                }

                public int getUserid() {
                    return userid;
                }

                public void setUserid(int userid) {
                    this.userid = userid;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getPhoto() {
                    return photo;
                }

                public void setPhoto(String photo) {
                    this.photo = photo;
                }

                public String getCourseurl() {
                    return courseurl;
                }

                public void setCourseurl(String courseurl) {
                    this.courseurl = courseurl;
                }

                public int getIsFree() {
                    return isFree;
                }

                public void setIsFree(int isFree) {
                    this.isFree = isFree;
                }

                public boolean isCompleted() {
                    return completed;
                }

                public void setCompleted(boolean completed) {
                    this.completed = completed;
                }

                public boolean isUserSelected() {
                    return userSelected;
                }

                public void setUserSelected(boolean userSelected) {
                    this.userSelected = userSelected;
                }
            }
        }
    }
}
