/*
 * Gson target for one spending record: coins spent, creation time and purpose.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

/**
 * 用户消费记录，键同 UserChargeLogBean。
 */
public class UserConsumeRecordLogBean {
    @SerializedName("coins")
    private int cost; // 消费书币数量
    /**
     * The time stays the raw string from "ctime"; nothing here parses it.
     */
    @SerializedName("ctime")
    private String createTime;
    /**
     * Read under its own field name, since it has no SerializedName.
     */
    private String usage; // 消费用途

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }
}
