package cn.sl.lib_base.daoManager.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class MoneyOffEventPopWindowControl {

    /**主键id*/
    @Id(autoincrement = true)
    private Long id;

    private int popWindowId;
    private Long lastShowTime;

    @Generated(hash = 808027327)
    public MoneyOffEventPopWindowControl(Long id, int popWindowId,
            Long lastShowTime) {
        this.id = id;
        this.popWindowId = popWindowId;
        this.lastShowTime = lastShowTime;
    }

    @Generated(hash = 2130312298)
    public MoneyOffEventPopWindowControl() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPopWindowId() {
        return this.popWindowId;
    }

    public void setPopWindowId(int popWindowId) {
        this.popWindowId = popWindowId;
    }

    public Long getLastShowTime() {
        return this.lastShowTime;
    }

    public void setLastShowTime(Long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }
}
