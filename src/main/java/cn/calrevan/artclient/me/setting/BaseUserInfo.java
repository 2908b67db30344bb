/*
 * Carries the profile answer as a status number and a list of records; a caller reads the profile
 * from the list's entries. Text fields are String, four loosely typed fields are Object, and sex
 * and the four label references are ints.
 */
package cn.calrevan.artclient.me.setting;

import java.util.List;

/**
 * getBaseInfo: the user's profile (sex 0 secret, 1 male, 2 female; labels by id).
 */
public class BaseUserInfo {

    private int status;
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String username;
        private int sex;
        /**
         * birthday, about, email and qq are typed Object, so a caller must check for null and the
         * runtime type before treating one as text.
         */
        private Object birthday;
        private String sign;
        private Object about;
        private Object email;
        private String phone;
        private Object qq;
        /**
         * skill, college, identity and region hold ids, not label text; showing them needs a
         * lookup in the matching label list.
         */
        private int skill;
        private int college;
        private int identity;
        private int region;

        public String getUsername() {
            return username;
        }

        public int getSex() {
            return sex;
        }

        public Object getBirthday() {
            return birthday;
        }

        public String getSign() {
            return sign;
        }

        public Object getAbout() {
            return about;
        }

        public Object getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public Object getQq() {
            return qq;
        }

        public int getSkill() {
            return skill;
        }

        public int getCollege() {
            return college;
        }

        public int getIdentity() {
            return identity;
        }

        public int getRegion() {
            return region;
        }
    }
}
