/*
 * Plain holder for one free course, with a getter and setter per field and no other logic. It
 * carries no mapping annotations, so a reflective mapper such as Gson matches JSON keys to these
 * exact field names, such as "typeName" or "sumView".
 */
package cn.sl.lib_component;

public class FreeCourseBean {
    private int id;
    private String title;
    private String photo;
    private String typeName;
    private int userid;
    private String username;
    /**
     * The rating is text, not a number, so sorting or comparing ratings needs a parse first; as
     * strings "10" sorts before "4.5".
     */
    private String avg; // 评分
    /**
     * An int count that is 0 until it is set.
     */
    private int sumView; // 观看人次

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public int getSumView() {
        return sumView;
    }

    public void setSumView(int sumView) {
        this.sumView = sumView;
    }
}
