/*
 * Holds the course sections of one response, each as a list under a short JSON key, plus an
 * "_alias" object whose fields use the same keys to carry one string per section. To label a
 * section, a caller pairs a list with the Alias getter for the same key, for example the list
 * under "cxjx" with getCxjxName(). A section key absent from the JSON leaves its list null. The
 * alias for a present list may still be null, so both need checks.
 */
package cn.sl.lib_component.tabIndex.hot;

import cn.sl.lib_component.CommonCourseDetailBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotCourseListBean {
    /**
     * Each list is stored as Gson builds it, and each getter returns that same object. A change
     * made by one caller is therefore seen by every other holder of this bean.
     */
    @SerializedName("jxkc")
    private List<CommonCourseDetailBean> jxkcCourseList;//经典课程专题(全局公开技术)
    @SerializedName("cxjx")
    private List<CommonCourseDetailBean> cxjxCourseList;//创新进谢专题（创新进谢)
    @SerializedName("xyjx")
    private List<CommonCourseDetailBean> xyjxCourseList;//生态培训课(信也借谢专题）(信也借谢)
    @SerializedName("mfkc")
    private List<CommonCourseDetailBean> mfkcCourseList;//免费课程专题(免费专题)
    @SerializedName("xktj")
    private List<CommonCourseDetailBean> xktjCourseList;//选课推荐专题(选课推荐)
    /**
     * The field is named jptj but reads the JSON key "jprj", which Alias maps to jprjName. Pair
     * the two by key, not by field name.
     */
    @SerializedName("jprj")
    private List<CommonCourseDetailBean> jptjCourseList;//为你推荐（精品认证）(重要职位认证)
    /**
     * The key "xl" pairs with Alias.getXlName().
     */
    @SerializedName("xl")
    private List<CommonCourseDetailBean> xunlianCourseList;//修练专题
    /**
     * The leading underscore is part of the JSON key. Without the exact name, Gson leaves alias
     * null.
     */
    @SerializedName("_alias")
    private Alias alias;

    public Alias getAlias() {
        return alias;
    }

    public void setAlias(Alias alias) {
        this.alias = alias;
    }

    public List<CommonCourseDetailBean> getXunlianCourseList() {
        return xunlianCourseList;
    }

    public void setXunlianCourseList(List<CommonCourseDetailBean> xunlianCourseList) {
        this.xunlianCourseList = xunlianCourseList;
    }

    public List<CommonCourseDetailBean> getCxjxCourseList() {
        return cxjxCourseList;
    }

    public void setCxjxCourseList(List<CommonCourseDetailBean> cxjxCourseList) {
        this.cxjxCourseList = cxjxCourseList;
    }

    public List<CommonCourseDetailBean> getJptjCourseList() {
        return jptjCourseList;
    }

    public void setJptjCourseList(List<CommonCourseDetailBean> jptjCourseList) {
        this.jptjCourseList = jptjCourseList;
    }

    public List<CommonCourseDetailBean> getJxkcCourseList() {
        return jxkcCourseList;
    }

    public void setJxkcCourseList(List<CommonCourseDetailBean> jxkcCourseList) {
        this.jxkcCourseList = jxkcCourseList;
    }

    public List<CommonCourseDetailBean> getXyjxCourseList() {
        return xyjxCourseList;
    }

    public void setXyjxCourseList(List<CommonCourseDetailBean> xyjxCourseList) {
        this.xyjxCourseList = xyjxCourseList;
    }

    public List<CommonCourseDetailBean> getMfkcCourseList() {
        return mfkcCourseList;
    }

    public void setMfkcCourseList(List<CommonCourseDetailBean> mfkcCourseList) {
        this.mfkcCourseList = mfkcCourseList;
    }

    public List<CommonCourseDetailBean> getXktjCourseList() {
        return xktjCourseList;
    }

    public void setXktjCourseList(List<CommonCourseDetailBean> xktjCourseList) {
        this.xktjCourseList = xktjCourseList;
    }

    /**
     * Each String here is read from the same key as one course list in the outer class, so both
     * annotations must change together to stay in step. A key missing from "_alias" gives a null
     * name even when its list exists.
     */
    public static class Alias{
        @SerializedName("cxjx")
        private String cxjxName;
        @SerializedName("jprj")
        private String jprjName;
        @SerializedName("jxkc")
        private String jxkcName;
        @SerializedName("mfkc")
        private String mfkcName;
        @SerializedName("xyjx")
        private String xyjxName;
        @SerializedName("xktj")
        private String xktjName;
        @SerializedName("xl")
        private String xlName;

        public String getXlName() {
            return xlName;
        }

        public void setXlName(String xlName) {
            this.xlName = xlName;
        }

        public String getCxjxName() {
            return cxjxName;
        }

        public void setCxjxName(String cxjxName) {
            this.cxjxName = cxjxName;
        }

        public String getJprjName() {
            return jprjName;
        }

        public void setJprjName(String jprjName) {
            this.jprjName = jprjName;
        }

        public String getJxkcName() {
            return jxkcName;
        }

        public void setJxkcName(String jxkcName) {
            this.jxkcName = jxkcName;
        }

        public String getXyjxName() {
            return xyjxName;
        }

        public void setXyjxName(String xyjxName) {
            this.xyjxName = xyjxName;
        }

        public String getMfkcName() {
            return mfkcName;
        }

        public void setMfkcName(String mfkcName) {
            this.mfkcName = mfkcName;
        }

        public String getXktjName() {
            return xktjName;
        }

        public void setXktjName(String xktjName) {
            this.xktjName = xktjName;
        }
    }
}
