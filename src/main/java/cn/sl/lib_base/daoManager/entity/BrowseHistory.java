package cn.sl.lib_base.daoManager.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class BrowseHistory {

    /**主键id*/
    @Id(autoincrement = true)
    private Long id;

    private int courseId;
    private int courseUserId;
    private String courseName;
    private String imageUrl;
    private String authorName;
    private String tag;

    @Generated
    public BrowseHistory(Long id, int courseId, int courseUserId, String courseName, String imageUrl, String authorName, String tag) {
        this.id = id;
        this.courseId = courseId;
        this.courseUserId = courseUserId;
        this.courseName = courseName;
        this.imageUrl = imageUrl;
        this.authorName = authorName;
        this.tag = tag;
    }

    @Generated
    public BrowseHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCourseId() {
        return this.courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseUserId() {
        return this.courseUserId;
    }

    public void setCourseUserId(int courseUserId) {
        this.courseUserId = courseUserId;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
