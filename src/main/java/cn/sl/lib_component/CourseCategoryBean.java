/*
 * Gson target for a course category: an id plus the category name read from the JSON key title.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

public class CourseCategoryBean {
    private int id;
    @SerializedName("title")
    private String categoryTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }
}
