/*
 * Gson target for a search reply holding two lists: matching courses under "courses" and
 * categories under "types". Each category is a TypeBean of id and title. Either list is null when
 * its key is absent.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResultBean {
    @SerializedName("courses")
    private List<CommonCourseDetailBean> searchCourseList;
    @SerializedName("types")
    private List<TypeBean> typeList;

    public List<CommonCourseDetailBean> getSearchCourseList() {
        return searchCourseList;
    }

    public void setSearchCourseList(List<CommonCourseDetailBean> searchCourseList) {
        this.searchCourseList = searchCourseList;
    }

    public List<TypeBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<TypeBean> typeList) {
        this.typeList = typeList;
    }

    /**
     * Static nested with the implicit no-arg constructor, so Gson can create it; id and title map
     * under their own names.
     */
    public static class TypeBean {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
