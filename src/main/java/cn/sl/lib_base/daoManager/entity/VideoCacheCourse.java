package cn.sl.lib_base.daoManager.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class VideoCacheCourse {

    /**主键id*/
    @Id(autoincrement = true)
    private Long id;

    private int belongUserId;
    private int courseId;
    private String coursePicUrl;
    private String courseName;
    private String courseTagName;

    @Generated
    public VideoCacheCourse(Long id, int belongUserId, int courseId, String coursePicUrl, String courseName, String courseTagName) {
        this.id = id;
        this.belongUserId = belongUserId;
        this.courseId = courseId;
        this.coursePicUrl = coursePicUrl;
        this.courseName = courseName;
        this.courseTagName = courseTagName;
    }

    @Generated
    public VideoCacheCourse() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBelongUserId() {
        return this.belongUserId;
    }

    public void setBelongUserId(int belongUserId) {
        this.belongUserId = belongUserId;
    }

    public int getCourseId() {
        return this.courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCoursePicUrl() {
        return this.coursePicUrl;
    }

    public void setCoursePicUrl(String coursePicUrl) {
        this.coursePicUrl = coursePicUrl;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseTagName() {
        return this.courseTagName;
    }

    public void setCourseTagName(String courseTagName) {
        this.courseTagName = courseTagName;
    }
}
