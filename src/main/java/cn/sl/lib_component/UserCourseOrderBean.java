package cn.sl.lib_component;

public class UserCourseOrderBean {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
