/*
 * Holds a redemption result as two strings, each read under its own field name; value is text
 * whatever the type, so any number in it needs parsing before use.
 */
package cn.sl.lib_component;

/**
 * 兑换结果：type 为 "coin" 或 "course"。
 */
public class ExchangeCodeBean {
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
