package cn.sl.lib_base.daoManager.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class VideoCacheCourseVideo {

    /**主键id*/
    @Id(autoincrement = true)
    private Long id;

    private int belongUserId;
    private int belongCourseId;
    private String videoUrl;
    private String videoName;
    private int videoId;

    /**列表中是否选中, 不存入数据库*/
    @Transient
    private boolean selected;

    @Generated
    public VideoCacheCourseVideo(Long id, int belongUserId, int belongCourseId, String videoUrl, String videoName, int videoId) {
        this.id = id;
        this.belongUserId = belongUserId;
        this.belongCourseId = belongCourseId;
        this.videoUrl = videoUrl;
        this.videoName = videoName;
        this.videoId = videoId;
    }

    @Generated
    public VideoCacheCourseVideo() {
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

    public int getBelongCourseId() {
        return this.belongCourseId;
    }

    public void setBelongCourseId(int belongCourseId) {
        this.belongCourseId = belongCourseId;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoName() {
        return this.videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getVideoId() {
        return this.videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
