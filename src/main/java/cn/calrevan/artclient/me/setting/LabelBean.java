/*
 * Carries one label list as a status number and id/label pairs. No field names the kind of label,
 * so a caller must know which list it asked for.
 */
package cn.calrevan.artclient.me.setting;

import java.util.List;

/**
 * A list of labels (occupations, skills, regions...).
 */
public class LabelBean {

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
        private String label;

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }
    }
}
