package cn.sl.lib_base.daoManager.entity;

import cn.sl.lib_component.CourseDetailDirectoryInfoBean;

import com.google.gson.Gson;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

@Entity
public class VideoCacheDirectory {

    /**主键id(小节id)*/
    @Id
    private Long id;

    /**所属用户 id*/
    private int belongUserId;
    /**章节 id*/
    private int chapterId;
    /**所属的课程 id*/
    private int belongCourseId;
    /**课程小节的名字*/
    private String name;

    /**子课程对象*/
    @Convert(converter = Converter.class, columnType = String.class)
    private CourseDetailDirectoryInfoBean.DataBean.InfoBean subDirectoryBean;

    @Generated(hash = 241624281)
    public VideoCacheDirectory(Long id, int belongUserId, int chapterId,
            int belongCourseId, String name,
            CourseDetailDirectoryInfoBean.DataBean.InfoBean subDirectoryBean) {
        this.id = id;
        this.belongUserId = belongUserId;
        this.chapterId = chapterId;
        this.belongCourseId = belongCourseId;
        this.name = name;
        this.subDirectoryBean = subDirectoryBean;
    }

    @Generated(hash = 7725681)
    public VideoCacheDirectory() {
    }


    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBelongCourseId() {
        return this.belongCourseId;
    }

    public void setBelongCourseId(int belongCourseId) {
        this.belongCourseId = belongCourseId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CourseDetailDirectoryInfoBean.DataBean.InfoBean getSubDirectoryBean() {
        return this.subDirectoryBean;
    }

    public void setSubDirectoryBean(
            CourseDetailDirectoryInfoBean.DataBean.InfoBean subDirectoryBean) {
        this.subDirectoryBean = subDirectoryBean;
    }

    public int getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public static class Converter implements PropertyConverter<CourseDetailDirectoryInfoBean.DataBean.InfoBean, String> {

        @Override
        public CourseDetailDirectoryInfoBean.DataBean.InfoBean convertToEntityProperty(String databaseValue) {
            if(null == databaseValue){
                return null;
            }
            return new Gson().fromJson(databaseValue,CourseDetailDirectoryInfoBean.DataBean.InfoBean.class);
        }

        @Override
        public String convertToDatabaseValue(CourseDetailDirectoryInfoBean.DataBean.InfoBean entityProperty) {
            if(null == entityProperty){
                return null;
            }
            return new Gson().toJson(entityProperty);
        }
    }

    public int getBelongUserId() {
        return this.belongUserId;
    }

    public void setBelongUserId(int belongUserId) {
        this.belongUserId = belongUserId;
    }
}
