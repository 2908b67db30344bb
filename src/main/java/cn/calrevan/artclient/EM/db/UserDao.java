package cn.calrevan.artclient.EM.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.easeui.domain.EaseUser;

/**
 * The chat contacts kept on the device: nick name and avatar by chat user name.
 */
public class UserDao {

    private final SharedPreferences mContacts;

    public UserDao(Context context) {
        mContacts = context.getSharedPreferences("em_contacts", Context.MODE_PRIVATE);
    }

    public void saveContact(EaseUser user) {
        mContacts.edit()
                .putString(user.getUsername() + "/nick", user.getNick())
                .putString(user.getUsername() + "/avatar", user.getAvatar())
                .apply();
    }

    /** The saved contact, or null. */
    public EaseUser getContact(String username) {
        if (!mContacts.contains(username + "/nick")) {
            return null;
        }
        EaseUser user = new EaseUser(username);
        user.setNick(mContacts.getString(username + "/nick", null));
        user.setAvatar(mContacts.getString(username + "/avatar", null));
        return user;
    }
}
