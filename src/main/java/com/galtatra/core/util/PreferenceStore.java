/*
 * Saves and reads SDK state in the private "Laigu" SharedPreferences file, with typed getters and
 * setters for times, ids, flags and strings. Most keys come from buildTrackKey, a prefix plus the
 * client's app key and track id, so each track id keeps its own values. A few keys come from
 * buildAppKey and are shared by every track id under one app key. With a null client, both
 * builders fall back to the app key stored by setAppKey, so that key must be stored first for such
 * keys to match. Deprecated getters read keys built from the stored user id.
 */
package com.galtatra.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtatra.core.bean.LGClient;

public class PreferenceStore {

    private SharedPreferences preferences;
    /**
     * Holds only the editor of the latest write; each setter takes a fresh one from edit() before
     * putting its value.
     */
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        // Every PreferenceStore opens the same named file, so values written through one instance
        // are seen by the others.
        preferences = context.getSharedPreferences("Laigu", Context.MODE_PRIVATE);
    }

    /**
     * Each private put helper writes one value and calls apply, which updates memory at once and
     * writes to disk in the background; several public setters repeat these steps inline with the
     * same effect.
     */
    private void putLong(String key, long value) {
        editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private void putString(String key, String value) {
        editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void putBoolean(String key, boolean value) {
        editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * The private readers return defaultValue when the key is absent.
     */
    private long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    private String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Per-track key: prefix "lg_dev_infos", app key "k1" and track id "t9" give "lg_dev_infosk1t9"
     * before KeyUtil.encode; a null client uses only the prefix and the stored app key, so it
     * never matches a client's key.
     */
    private String buildTrackKey(LGClient client, String pre) {
        return 	KeyUtil.encode(client != null ? pre + client.getAppKey() + client.getTrackId() : pre + getAppKey());
    }

    /**
     * App-level key for data shared by all track ids of one app key, with the same null-client
     * fallback to the stored app key.
     */
    private String buildAppKey(LGClient client, String pre) {
        return KeyUtil.encode(client != null ? pre + client.getAppKey() : pre + getAppKey());
    }

    /**
     * 最后一次对话的时间记录
     */
    public long getLastConversationTime(LGClient client) {
        // -1 means no conversation time has been saved under this key.
        return preferences.getLong(buildTrackKey(client, "lg_last_conversation"), -1);
    }

    public String getAppKey() {
        // Read under a plain, unencoded key; the key builders and the current-track-id key all
        // depend on it.
        return preferences.getString("laigu_appkey", "");
    }

    public void setLastConversationTime(LGClient client, long time) {
        editor = preferences.edit();
        editor.putLong(buildTrackKey(client, "lg_last_conversation"), time);
        editor.apply();
    }

    public void setAppKey(String appKey) {
        editor = preferences.edit();
        // Changing the app key changes every key derived from it; values saved under the old key
        // stay in the file but are no longer found.
        editor.putString("laigu_appkey", appKey);
        editor.apply();
    }

    public void setQueueingRobotAgentId(LGClient client, String agentId){
        putString(buildTrackKey(client, "lg_queueing_robot_agent_id"), agentId);
    }

    /**
     * The caller's key acts as the prefix, so the same name gives separate entries per client, and
     * getBooleanValue must be passed the same name.
     */
    public void setBooleanValue(LGClient client, String key, boolean value){
        putBoolean(buildTrackKey(client, key), value);
    }

    /**
     * 获取最后一条消息更新的时间
     */
    public long getLastMsgUpdateTime(LGClient client) {
        // With nothing saved, the current time is returned, so repeated calls can give different
        // numbers.
        return preferences.getLong(buildTrackKey(client, "lg_last_msg_update_time"), System.currentTimeMillis());
    }

    public boolean isScheduled(LGClient client) {
        // Starts true so that a failed read, such as a non-boolean value under this key, reports
        // true; an absent key gives false.
        boolean isShould = true;
        try {
            isShould = getBoolean(buildTrackKey(client, "lg_is_schedulered"), false);
        } catch (Exception e) {
        }
        return isShould;
    }

    /**
     * 当前 appKey 下记录的 trackId
     */
    public String getCurrentTrackId() {
        // The key is the literal prefix plus the raw app key, not encoded and not per track; null
        // means none saved.
        return preferences.getString("meiqia_current_track_id_" + getAppKey(), null);
    }

    public void setLastMsgUpdateTime(LGClient client, long time) {
        editor = preferences.edit();
        editor.putLong(buildTrackKey(client, "lg_last_msg_update_time"), time);
        editor.apply();
    }

    public void setCurrentTrackId(String currentTrackId) {
        editor = preferences.edit();
        editor.putString("meiqia_current_track_id_" + getAppKey(), currentTrackId);
        editor.apply();
    }

    public boolean getBooleanValue(LGClient client, String key, boolean defaultValue){
        // Built the same way as in setBooleanValue, so both must use the same key name.
        return getBoolean(buildTrackKey(client, key), defaultValue);
    }
    public void setScheduled(LGClient client,boolean isScheduled){
        putBoolean(buildTrackKey(client, "lg_is_schedulered"), isScheduled);
    }

    /**
     * 上次获取工单消息更新的时间
     */
    public long getLastTicketMsgUpdateTime(LGClient client) {
        // Like getLastMsgUpdateTime, falls back to the current time when nothing is saved.
        return preferences.getLong(buildTrackKey(client, "lg_last_ticket_msg_update_time"), System.currentTimeMillis());
    }

    @Deprecated
    public String getTrackId() {
        // Legacy keys combine the app key with the user id, so the result follows whatever
        // setUserId last stored.
        return getString(buildLegacyKey("lg_track_id"), null);
    }

    public void setLastTicketMsgUpdateTime(LGClient client, long time) {
        editor = preferences.edit();
        editor.putLong(buildTrackKey(client, "lg_last_ticket_msg_update_time"), time);
        editor.apply();
    }

    public void setClientInfos(LGClient client, String clientInfos) {
        editor = preferences.edit();
        editor.putString(buildTrackKey(client, "lg_client_infos"), clientInfos);
        editor.apply();
    }


    public void setClientAvatarUrl(LGClient client, String clientAvatarUrl) {
        putString(buildTrackKey(client, "lg_client_avatar_url"), clientAvatarUrl);
    }

    /**
     * 保存首次向服务器刷新表单配置
     */
    public void setFirstRefreshMQInquireForm(LGClient client, boolean isFirst) {
        // Stored under the app-level key, so the flag is shared by all track ids of one app key.
        putBoolean(buildAppKey(client, "lg_isFirstRefreshMQInquireForm"), isFirst);
    }

    @Deprecated
    public void setUserId(String userId) {
        // Saved under an unencoded key and read by buildLegacyKey for every deprecated getter.
        putString("lg_user_id", userId);
    }

    @Deprecated
    public String getVisitId() {
        return getString(buildLegacyKey("lg_visit_id"), null);
    }

    @Deprecated
    public String buildLegacyKey(String pre) {
        // Prefix "lg_visit_id", app key "k1" and user id "u2" give "lg_visit_idk1u2" before
        // encoding.
        return KeyUtil.encode(pre + getAppKey() + getUserId());
    }

    public void setCurrentTicketId(LGClient client, long ticketId) {
        putLong(buildTrackKey(client, "lg_current_ticket_id"), ticketId);
    }

    public void setClientUpdateInfos(LGClient client, String clientUpdateInfos) {
        editor = preferences.edit();
        editor.putString(buildTrackKey(client, "lg_client_update_infos"), clientUpdateInfos);
        editor.apply();
    }

    @Deprecated
    public String getVisitPageId() {
        return getString(buildLegacyKey("lg_visit_page_id"), null);
    }

    public String getQueueingRobotAgentId(LGClient client) {
        return getString(buildTrackKey(client, "lg_queueing_robot_agent_id"), null);
    }

    /**
     * 记录对话 onStop 的时间
     */
    public void setConversationOnstopTime(LGClient client, long time) {
        // This time is also the fallback for getConversationLastMsgTime.
        editor = preferences.edit();
        editor.putLong(buildTrackKey(client, "lg_conversation_onstop_time"), time);
        editor.apply();
    }

    public long getCurrentTicketId(LGClient client) {
        // -1 means no ticket id has been saved.
        return getLong(buildTrackKey(client, "lg_current_ticket_id"), -1);
    }

    @Deprecated
    public String getBrowserId() {
        return getString(buildLegacyKey("lg_browser_id"), null);
    }

    public void setConversationLastMsgTime(LGClient client, long time) {
        putLong(buildTrackKey(client, "lg_conversation_last_msg_time"), time);
    }

    @Deprecated
    public String getEnterpriseId() {
        // Returns "1" when nothing is stored under the legacy key.
        return getString(buildLegacyKey("lg_enterprise_id"), "1");
    }

    public String getDevInfos(LGClient client) {
        return preferences.getString(buildTrackKey(client, "lg_dev_infos"), null);
    }

    public void setDevInfos(LGClient client, String devInfos) {
        editor = preferences.edit();
        editor.putString(buildTrackKey(client, "lg_dev_infos"), devInfos);
        editor.apply();
    }

    public void setLastRefreshTime(LGClient client, long time) {
        putLong(buildTrackKey(client, "lg_lastRefreshTime"), time);
    }

    public void setEnterpriseConfig(LGClient client, String enterpriseConfig) {
        putString(buildAppKey(client, "lg_enterprise_config"), enterpriseConfig);
    }

    @Deprecated
    public String getAesKey() {
        return preferences.getString(buildLegacyKey("lg_aes_key"), null);
    }

    public String getClientInfos(LGClient client) {
        return preferences.getString(buildTrackKey(client, "lg_client_infos"), "");
    }

    public void setLastRefreshEntConfig(LGClient client, long seconds) {
        // The value is stored unchanged in whatever unit the caller uses; the getter returns 0
        // when unset.
        putLong(buildAppKey(client, "last_refresh_ent_config"), seconds);
    }

    @Deprecated
    public String getUserId() {
        return getString("lg_user_id", "");
    }

    public String getClientUpdateInfos(LGClient client) {
        return preferences.getString(buildTrackKey(client, "lg_client_update_infos"), "");
    }

    public String getClientAvatarUrl(LGClient client) {
        return getString(buildTrackKey(client, "lg_client_avatar_url"), "");
    }

    public long getConversationOnstopTime(LGClient client) {
        return preferences.getLong(buildTrackKey(client, "lg_conversation_onstop_time"), System.currentTimeMillis());
    }

    public long getConversationLastMsgTime(LGClient client) {
        // Fallback chain: saved last-message time, else saved onstop time, else the current time.
        return preferences.getLong(buildTrackKey(client, "lg_conversation_last_msg_time"), getConversationOnstopTime(client));
    }

    public String getRegisterDeviceToken(LGClient client) {
        return getString(buildTrackKey(client, "lg_register_device_token"), "");
    }

    public boolean isRegisterDeviceTokenSuccess(LGClient client) {
        // False until setRegisterDeviceTokenSuccess stores true for this track key.
        return getBoolean(buildTrackKey(client, "lg_isRegisterDeviceTokenSuc"), false);
    }

    public long getLastRefreshTime(LGClient client) {
        // 0 when no refresh time has been saved.
        return getLong(buildTrackKey(client, "lg_lastRefreshTime"), 0);
    }

    public long getLastRefreshEntConfig(LGClient client) {
        return getLong(buildAppKey(client, "last_refresh_ent_config"), 0);
    }

    public String getEnterpriseConfig(LGClient client) {
        return getString(buildAppKey(client, "lg_enterprise_config"), "");
    }

    public boolean isFirstRefreshMQInquireForm(LGClient client) {
        // True until a value is first saved for this app key.
        return getBoolean(buildAppKey(client, "lg_isFirstRefreshMQInquireForm"), true);
    }

    public void setRegisterDeviceToken(LGClient client, String registerDeviceToken) {
        putString(buildTrackKey(client, "lg_register_device_token"), registerDeviceToken);
    }

    public void setRegisterDeviceTokenSuccess(LGClient client, boolean isSuc) {
        // Per-track flag kept alongside the token saved by setRegisterDeviceToken.
        putBoolean(buildTrackKey(client, "lg_isRegisterDeviceTokenSuc"), isSuc);
    }
}
