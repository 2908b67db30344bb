// Stand-in for EaseUI's EaseCommonUtils (Easemob chat UI kit, not served by the registry): a contact's index letter.
package com.easemob.easeui.utils;

import android.icu.text.Transliterator;

import com.easemob.easeui.domain.EaseUser;

public class EaseCommonUtils {

    /** The first letter of the nick (or user name) in Latin letters, Chinese by its pinyin; "#" for anything else. */
    public static void setUserInitialLetter(EaseUser user) {
        String name = user.getNick() != null ? user.getNick() : user.getUsername();
        String latin = name == null ? "" : Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(name.trim());
        char letter = latin.isEmpty() ? '#' : Character.toUpperCase(latin.charAt(0));
        user.setInitialLetter(letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#");
    }
}
