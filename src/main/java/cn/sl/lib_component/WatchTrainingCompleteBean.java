/*
 * Wraps one boolean read from the JSON key notice; it stays false when the key is absent.
 */
package cn.sl.lib_component;

public class WatchTrainingCompleteBean {

    private boolean notice;

    public boolean isNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }
}
