/*
 * Keeps the signed-in user's profile, flags and settings as key-value pairs in MMKV's default
 * instance, with getters reading the keys their setters write. Login state is not stored
 * separately: it is derived from the user id, which reads -1 when absent and is reset to -1 by
 * loginOff. The Wi-Fi settings are stored per user by appending a user id to the key, and their
 * no-argument overloads use the current userId(), so they follow whoever is signed in.
 */
package cn.sl.lib_base.user;

import com.tencent.mmkv.MMKV;

public class MasterUser {

    /**
     * Key names are persisted on the device; renaming one makes previously saved values
     * unreadable.
     */
    private static final String CLICK_NEWBIE_GIFT_IN_TAB_COURSE_HOT = "click_newbie_gift_in_tab_course_hot_tag";

    private static final String CLICK_NEWBIE_GIFT_IN_TAB_MINE = "click_newbie_gift_in_tab_course_mine_tag";

    private static final String USER_TOKEN_TAG = "user_token_tag";
    private static final String USER_USER_ID_TAG = "user_id_tag";
    private static final String USER_BIND_PHONE_TAG = "user_bind_phone_tag";
    private static final String USER_OPEN_ID_TAG = "user_open_id_tag";

    private static final String USER_NAME_TAG = "user_name_tag";

    private static final String USER_ICO_URL_TAG = "user_ico_url_tag";

    private static final String USER_ALLOW_YYB_PROTOCOL_TAG = "user_allow_yyb_protocol_tag";

    /**
     * 记录用户是否同意 YYB 协议
     * @param allow 是否同意
     */
    public static void userAllowYYBProtocol(boolean allow){
        MMKV.defaultMMKV().encode(USER_ALLOW_YYB_PROTOCOL_TAG, allow);
    }

    public static boolean isUserAllowYYBProtocol(){
        return MMKV.defaultMMKV().decodeBool(USER_ALLOW_YYB_PROTOCOL_TAG, false);
    }

    public static void setClickNewbieGiftInTabCourseHot(boolean first){
        MMKV.defaultMMKV().encode(CLICK_NEWBIE_GIFT_IN_TAB_COURSE_HOT, first);
    }

    public static boolean isClickNewbieGiftInTabCourseHot(){
        // Reads false until a value has been written.
        return MMKV.defaultMMKV().decodeBool(CLICK_NEWBIE_GIFT_IN_TAB_COURSE_HOT, false);
    }

    public static void setClickNewbieGiftInTabMine(boolean first){
        MMKV.defaultMMKV().encode(CLICK_NEWBIE_GIFT_IN_TAB_MINE, first);
    }

    public static boolean isClickNewbieGiftInTabMine(){
        return MMKV.defaultMMKV().decodeBool(CLICK_NEWBIE_GIFT_IN_TAB_MINE, false);
    }

    public static void setUserBindPhone(boolean bindPhone){
        MMKV.defaultMMKV().encode(USER_BIND_PHONE_TAG, bindPhone);
    }

    public static void setUserName(String name){
        MMKV.defaultMMKV().encode(USER_NAME_TAG, name);
    }

    public static String getUserName(){
        return MMKV.defaultMMKV().decodeString(USER_NAME_TAG);
    }

    public static void setUserIconUrl(String url){
        MMKV.defaultMMKV().encode(USER_ICO_URL_TAG, url);
    }

    public static String getUserIconUrl(){
        return MMKV.defaultMMKV().decodeString(USER_ICO_URL_TAG);
    }

    /**
     * True for any stored id other than -1; the token is not consulted.
     */
    public static boolean isLogined(){
        return MasterUser.userId() != -1;
    }

    public static void setUserToken(String token){
        MMKV.defaultMMKV().encode(USER_TOKEN_TAG, token);
    }

    public static String userToken(){
        return MMKV.defaultMMKV().decodeString(USER_TOKEN_TAG);
    }

    public static void setUserId(int userId){
        MMKV.defaultMMKV().encode(USER_USER_ID_TAG, userId);
    }

    public static int userId(){
        return MMKV.defaultMMKV().decodeInt(USER_USER_ID_TAG, -1);
    }

    /**
     * Stored as an int with -1 as the missing value, like the user id.
     */
    public static void setOpenId(int openId){
        MMKV.defaultMMKV().encode(USER_OPEN_ID_TAG, openId);
    }

    public static int openId(){
        return MMKV.defaultMMKV().decodeInt(USER_OPEN_ID_TAG, -1);
    }

    public static void setWatchTriggerInWifi(boolean watchTriggerInWifi){
        // The key is "wifiTrigger-" plus the id, for example "wifiTrigger-42"; when nobody is
        // signed in the id part is -1.
        MMKV.defaultMMKV().encode("wifiTrigger-" + userId(), watchTriggerInWifi);
    }

    public static boolean getWatchTriggerInWifi(){
        return MMKV.defaultMMKV().decodeBool("wifiTrigger-" + userId(), false);
    }

    /**
     * Lets a caller target a specific user's setting regardless of who is signed in.
     */
    public static void setWatchTriggerInWifi(int userId, boolean watchTriggerInWifi){
        MMKV.defaultMMKV().encode("wifiTrigger-" + userId, watchTriggerInWifi);
    }

    public static boolean getWatchTriggerInWifi(int userId){
        return MMKV.defaultMMKV().decodeBool("wifiTrigger-" + userId, false);
    }

    // 允许在非WIFI下载
    public static void setAllowInNotWifiDownload(int userId, boolean allowInNotWifiDownload){
        MMKV.defaultMMKV().encode("allowWifiDownload-" + userId, allowInNotWifiDownload);
    }

    public static void setAllowInNotWifiDownload(boolean allowInNotWifiDownload){
        MMKV.defaultMMKV().encode("allowWifiDownload-" + userId(), allowInNotWifiDownload);
    }

    /**
     * Uses the single-argument decodeBool, so a missing key falls back to MMKV's own default
     * rather than an explicit one.
     */
    public static boolean getAllowInNotWifiDownload(int userId) {
        return MMKV.defaultMMKV().decodeBool("allowWifiDownload-" + userId);
    }

    public static boolean getAllowInNotWifiDownload() {
        return MMKV.defaultMMKV().decodeBool("allowWifiDownload-" + userId());
    }

    public static void setCacheSplashPicUrl(String splashPicUrl){
        MMKV.defaultMMKV().encode("splashPicUrl", splashPicUrl);
    }

    public static String getCacheSplashPicUrl(){
        return MMKV.defaultMMKV().decodeString("splashPicUrl", "");
    }

    /**
     * Overwrites the token and sets both ids to -1, which makes isLogined return false; name,
     * icon, flags and per-user settings stay in place.
     */
    public static void loginOff(){
        MMKV.defaultMMKV().encode(USER_TOKEN_TAG, "");
        MMKV.defaultMMKV().encode(USER_USER_ID_TAG, -1);
        MMKV.defaultMMKV().encode(USER_OPEN_ID_TAG, -1);
    }
}
