package cn.sl.lib_base.daoManager.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 用户课程评论弹窗
 * */
@Entity
public class UserCourseCommentDialog {

    /**主键*/
    @Id(autoincrement = true)
    private Long id;
    /**用户id*/
    private int belongUserId;
    /**课程id*/
    private int courseId;
    /**最近一次显示“评论弹窗”的时间点*/
    private Long lastShowCommentDialogTimestamp;

    @Generated(hash = 99558504)
    public UserCourseCommentDialog(Long id, int belongUserId, int courseId,
            Long lastShowCommentDialogTimestamp) {
        this.id = id;
        this.belongUserId = belongUserId;
        this.courseId = courseId;
        this.lastShowCommentDialogTimestamp = lastShowCommentDialogTimestamp;
    }

    @Generated(hash = 602426313)
    public UserCourseCommentDialog() {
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

    public Long getLastShowCommentDialogTimestamp() {
        return this.lastShowCommentDialogTimestamp;
    }

    public void setLastShowCommentDialogTimestamp(Long lastShowCommentDialogTimestamp) {
        this.lastShowCommentDialogTimestamp = lastShowCommentDialogTimestamp;
    }

}
