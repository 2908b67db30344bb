package cn.calrevan.artclient.EM.model;

import cn.calrevan.artclient.utils.PreferenceUtils;

/**
 * The chat notification settings, kept in the app's settings: a sound and a vibration for a new
 * message, both on until switched off.
 */
public class HXSDKModel {

    private static final String SOUND = "SHARED_KEY_SETTING_SOUND";
    private static final String VIBRATE = "SHARED_KEY_SETTING_VIBRATE";

    public boolean getSettingMsgSound() {
        return PreferenceUtils.getBoolean(SOUND, true);
    }

    public void setSettingMsgSound(boolean sound) {
        PreferenceUtils.setBoolean(SOUND, sound);
    }

    public boolean getSettingMsgVibrate() {
        return PreferenceUtils.getBoolean(VIBRATE, true);
    }

    public void setSettingMsgVibrate(boolean vibrate) {
        PreferenceUtils.setBoolean(VIBRATE, vibrate);
    }
}
