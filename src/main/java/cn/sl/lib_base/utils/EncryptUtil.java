/*
 * Returns the lowercase hexadecimal MD5 digest of a string, 32 characters for non-empty input.
 */
package cn.sl.lib_base.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    public static String md5Encode(String content){
        String md5Str = "";
        // Null or empty input returns the initial value without hashing.
        if(TextUtils.isEmpty(content)){
            return md5Str;
        }
        try{
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Bytes come from the platform default charset.
            byte[] digest = md.digest(content.getBytes());
            for (byte b : digest) {
                // Masking turns signed bytes into 0 to 255 and single digits are padded, so byte
                // 0x0a becomes "0a" and every byte gives two characters.
                int temp = b & 0xff;
                String s = Integer.toHexString(temp);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                md5Str = md5Str + s;
            }
            return md5Str;
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return md5Str;
    }
}
