/*
 * Models a user-info response decoded by Gson: an int status plus a list of MsgBean entries, each
 * holding one user's profile, counters, bindings and coin balances. The outer class only holds the
 * list, and callers reach it through getMsg. Fields without an annotation take their JSON key from
 * the field name, so renaming one of them breaks parsing. Renaming an annotated field is harmless.
 * Keys that are missing leave ints at 0, booleans false, and strings and the list null.
 */
package cn.sl.lib_component;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfoBean {

    private int status;
    /**
     * Gson leaves msg null when the key is absent and gives an empty list for an empty array, so a
     * caller taking the first entry has to check for both.
     */
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the field itself rather than a copy, so changes made to the list show up in this
     * bean.
     */
    public List<MsgBean> getMsg() {
        return msg;
    }

    public void setMsg(List<MsgBean> msg) {
        this.msg = msg;
    }

    /**
     * Being static, MsgBean can be created without an enclosing UserInfoBean instance.
     */
    public static class MsgBean {
        /**
         * id through collected are unannotated ints, each read from the key of the same name, and
         * 0 when that key is missing.
         */
        private int id;
        private int isartist;
        private int region;
        private int college;
        private int sex;
        private int skill;
        private int identity;
        private int praised;
        private int follow;
        private int followed;
        private int viewed;
        private int collected;
        /**
         * When the key wxd is missing, this stays false, so a missing key cannot be told apart
         * from an explicit false.
         */
        @SerializedName ("wxd")
        private boolean isBindWechat; // 判断是否绑定微信
        @SerializedName ("qqd")
        private boolean isBindQQ; // 判断是否绑定qq
        @SerializedName ("coins")
        private int userCurrentCoins; // 用户当前拥有书币数
        @SerializedName ("courseNum")
        private int currentCourseNum; // 用户已购买课程数
        /**
         * background, username and sign are taken as plain strings, and each is null when absent.
         */
        private String background;
        @SerializedName ("about")
        private String introduction; // 用户简介
        private String username;
        private String sign;
        @SerializedName ("face")
        private String avatarUrl; // 用户头像
        private String birthday; // 用户生日
        @SerializedName ("phone")
        private String phoneNum; // 用户手机号
        /**
         * Though named like a flag, this is an int read from the key master, so callers compare
         * numbers rather than test true or false.
         */
        @SerializedName ("master")
        private int isTeacher; // 判断是否是老师
        /**
         * Also an int, read from the key named, and compared as a number.
         */
        @SerializedName ("named")
        private int isChangedName; // 判断是否改过名
        /**
         * This count is a String, while newCourseTotalWatchingNum below is an int from another
         * key. Both are kept, and turning this one into a number with Integer.parseInt throws
         * NumberFormatException on text that is not numeric.
         */
        @SerializedName ("sumView")
        private String courseTotalWatchingNum; // 用户的题材总播放次数
        @SerializedName ("viewSum")
        private int newCourseTotalWatchingNum; // 新的题材总播放次数
        @SerializedName ("coupons_total")
        private int totalCouponNum; // 优惠券总数
        /**
         * userUsableCoins, userCoins and userCurrentCoins come from three separate keys (coin_ios,
         * coin_common and coins). Nothing here keeps them in step, so pick the getter whose key
         * the screen needs.
         */
        @SerializedName ("coin_ios")
        private int userUsableCoins; // 用户可用书币（ios和安卓有些不同）
        @SerializedName ("coin_common")
        private int userCoins; // 用户可用书币（ios和安卓有些不同）


        public int getUserCoins() {
            return userCoins;
        }

        public void setUserCoins(int userCoins) {
            this.userCoins = userCoins;
        }

        public int getUserUsableCoins() {
            return userUsableCoins;
        }

        public void setUserUsableCoins(int userUsableCoins) {
            this.userUsableCoins = userUsableCoins;
        }

        public int getTotalCouponNum() {
            return totalCouponNum;
        }

        public void setTotalCouponNum(int totalCouponNum) {
            this.totalCouponNum = totalCouponNum;
        }

        public int getNewCourseTotalWatchingNum() {
            return newCourseTotalWatchingNum;
        }

        public void setNewCourseTotalWatchingNum(int newCourseTotalWatchingNum) {
            this.newCourseTotalWatchingNum = newCourseTotalWatchingNum;
        }

        public String getCourseTotalWatchingNum() {
            return courseTotalWatchingNum;
        }

        public void setCourseTotalWatchingNum(String courseTotalWatchingNum) {
            this.courseTotalWatchingNum = courseTotalWatchingNum;
        }

        public int getIsChangedName() {
            return isChangedName;
        }

        public void setIsChangedName(int isChangedName) {
            this.isChangedName = isChangedName;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getIsTeacher() {
            return isTeacher;
        }

        public void setIsTeacher(int isTeacher) {
            this.isTeacher = isTeacher;
        }

        public int getCurrentCourseNum() {
            return currentCourseNum;
        }

        public void setCurrentCourseNum(int currentCourseNum) {
            this.currentCourseNum = currentCourseNum;
        }

        public int getUserCurrentCoins() {
            return userCurrentCoins;
        }

        public void setUserCurrentCoins(int userCurrentCoins) {
            this.userCurrentCoins = userCurrentCoins;
        }

        public boolean isBindWechat() {
            return isBindWechat;
        }

        /**
         * The setter drops the "is" prefix while the getter keeps it, the usual bean naming for a
         * boolean field called isX.
         */
        public void setBindWechat(boolean bindWechat) {
            isBindWechat = bindWechat;
        }

        public boolean isBindQQ() {
            return isBindQQ;
        }

        public void setBindQQ(boolean bindQQ) {
            isBindQQ = bindQQ;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public int getIsartist() {
            return isartist;
        }

        public void setIsartist(int isartist) {
            this.isartist = isartist;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getSkill() {
            return skill;
        }

        public void setSkill(int skill) {
            this.skill = skill;
        }

        public int getIdentity() {
            return identity;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public int getPraised() {
            return praised;
        }

        public void setPraised(int praised) {
            this.praised = praised;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public int getFollowed() {
            return followed;
        }

        public void setFollowed(int followed) {
            this.followed = followed;
        }

        public int getViewed() {
            return viewed;
        }

        public void setViewed(int viewed) {
            this.viewed = viewed;
        }

        public int getCollected() {
            return collected;
        }

        public void setCollected(int collected) {
            this.collected = collected;
        }

        public int getRegion() {
            return region;
        }

        public void setRegion(int region) {
            this.region = region;
        }

        public int getCollege() {
            return college;
        }

        public void setCollege(int college) {
            this.college = college;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }
    }
}
