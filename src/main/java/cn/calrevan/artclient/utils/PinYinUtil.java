package cn.calrevan.artclient.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * The letter a contact list files a name under.
 */
public class PinYinUtil {

    /** The upper-case first letter of the name, of its first character's pinyin for a Chinese one; "#" for others. */
    public static String getPinYinInitialLetter(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        char first = name.trim().charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0) {
            first = pinyin[0].charAt(0);
        }
        return Character.isLetter(first) && first < 128 ? String.valueOf(Character.toUpperCase(first)) : "#";
    }
}
