/*
 * Holds the status and the list of tags. Each tag pairs an int id with a type string; the fields
 * have no setters, so they are filled only by reflection.
 */
package cn.calrevan.artclient.customized;

import java.util.List;

/**
 * The customized channel's tags (id 0 is the recommend tab).
 */
public class CustomizedTagTypeBean {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int id;
        private String type;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }
    }
}
