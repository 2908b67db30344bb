/*
 * Static string helpers for an Android app: HTML parsing chosen by API level, random lowercase
 * strings, phone-number checks and masking, special-character detection, relative-time labels from
 * a date string, splitting a second count into day, hour, minute and second fields, blank tests,
 * and number and file-size formatting. The methods are independent of each other. The only field
 * is the alphabet that getRandomString reads, and no method keeps state between calls, so they can
 * be called in any order.
 */
package cn.sl.lib_base.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 *     desc   : 字符串转换类
 * </pre>
 */
public class StringUtil {
    /**
     * 所有小写字母
     */
    private static String WORD_STRING = "abcdefghijklmnopqrstuvwxyz";

    /**
     * On API 24 and above this uses the two-argument parser with FROM_HTML_MODE_LEGACY, and below
     * that the one-argument form, so callers get legacy paragraph handling on every API level.
     */
    public static Spanned fromHtml(String source) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(source);
        }
        return result;
    }

    /**
     * 获取 [0,n]之间的随机整型数字
     *
     * @param n 上界
     * @return 随机的数字
     */
    public static int getRandom(int n) {
        // A value in [0,1) is scaled by n and rounded to the nearest integer, so the result lies
        // in [0,n]; for example, n = 25 gives 0 to 25.
        return (int) Math.round(Math.random() * n);
    }

    /**
     * 随机产生a-z之间的字符串
     *
     * @param length 需要的长度
     * @return 最终算出的字符串
     */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder();
        int len = WORD_STRING.length();
        for (int i = 0; i < length; i++) {
            // Passing len - 1 keeps the index in [0,25], a valid position in the 26-letter
            // alphabet. A length of zero or less skips the loop and returns an empty string.
            sb.append(WORD_STRING.charAt(getRandom(len - 1)));
        }
        return sb.toString();
    }

    /**
     * 判断字符串是否为电话格式
     */
    public static boolean isPhoneNumber(String number) {
        //判断是否是11位
        if (number.length() != 11)
            return false;
        //判断是不是以1字符开头
        if (number.length() > 0) {
            // number must not be null, and the first two characters must be digits or the
            // result is false.
            if (!Character.isDigit(number.charAt(0)) || !Character.isDigit(number.charAt(1))) {
                // Checking both characters for digits here keeps the two parseInt calls below from
                // throwing NumberFormatException; only these two characters are checked this way.
                return false;
            }
            int first = Integer.parseInt(number.substring(0, 1));
            //不是,返回假
            if (first != 1) {
                return false;
            }
        }
        //第二位是1还是2
        if (number.length() > 1) {
            String second = number.substring(1, 2);
            //是1或2，返回假
            if (Integer.parseInt(second) == 1 || Integer.parseInt(second) == 2) {
                return false;
            }
        }
        // For example, "13812345678" passes the length check, has first digit 1 and second digit
        // 3, and so gives true, while "12812345678" fails on its second digit.
        return true;

    }

    /**
     * 判断是否是电话
     */
    public static boolean isPhoneNo(String number) {
        //判断是否是11位
        if (number.length() != 11)
            return false;
        //判断是不是以1字符开头
        if (number.length() > 0) {
            // Same rules as isPhoneNumber: 11 characters, starting with 1, second digit not 1 or
            // 2, non-digits give false.
            if (!Character.isDigit(number.charAt(0)) || !Character.isDigit(number.charAt(1))) {
                // This is the same digit guard as in isPhoneNumber, so the parseInt calls below
                // cannot throw.
                return false;
            }
            int first = Integer.parseInt(number.substring(0, 1));
            //不是,返回假
            if (first != 1) {
                return false;
            }
        }
        //第二位是1还是2
        if (number.length() > 1) {
            String second = number.substring(1, 2);
            //是1或2，返回假
            if (Integer.parseInt(second) == 1 || Integer.parseInt(second) == 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否存在特殊字符
     *
     * @return true:含有    false:不含有
     */
    public static boolean isContainSpecialChar(String s) {
        // Matches any single character from the ASCII and full-width punctuation sets listed,
        // including space and underscore, or a newline, carriage return or tab.
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        // find() returns true at the first match anywhere in the string, so one such character is
        // enough, and an empty string gives false. The pattern is compiled again on every call.
        return m.find();

    }


    /**
     * convert mobile phone number by specified rules
     * 将号码第4到第7位替换为*，长度不足7位时返回null
     *
     */
    public static String convertEncryptPhoneNum(String mobileNum) {
        // Inputs of seven or more characters go on to masking; shorter, null or empty inputs give
        // null.
        if (TextUtils.isEmpty(mobileNum) || mobileNum.length() <= 6) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        char[] charArray = mobileNum.toCharArray();
        for (int i = 0, len = charArray.length; i < len; i++) {
            char data = charArray[i];
            // Positions 3 to 6 become '*', so "13812345678" becomes "138****5678", and a
            // seven-character input keeps only its first three characters.
            if (i < 3 || i > 6) {
                result.append(data);
            } else {
                result.append('*');
            }
        }
        return result.toString();
    }


    /**
     * @param time 时间，格式：yyyy-MM-dd HH:mm
     * @return 1分钟前、2小时前、3天前、4月前
     */
    public static String getDtime(String time) {
        try {
            // Parsing uses the device's default time zone and locale. Text that cannot be parsed
            // from its start throws ParseException, which the catch below turns into null.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long transTime = format.parse(time).getTime();
            long nowTime = System.currentTimeMillis();
            //时间相差的分钟
            long minute = (nowTime - transTime) / 60000;

            // Integer division truncates at each step, with a month taken as 30 days and a year as
            // 12 such months: 90 minutes gives "1小时前", and 400 days gives 13 months and so "1年前".
            if (minute >= 60) {
                long hour = minute / 60;
                if (hour >= 24) {
                    long day = hour / 24;
                    if (day >= 30) {
                        long month = day / 30;
                        if (month >= 12) {
                            return month / 12 + "年前";
                        }
                        return month + "月前";
                    }
                    return day + "天前";
                }
                return hour + "小时前";
            } else {
                // Only a time at least a full minute ahead of now gives a negative count. A time
                // less than a minute ahead truncates to 0 and falls through to "0分钟前".
                if (minute < 0) {
                    return "刚刚";
                }
                return minute + "分钟前";
            }
        } catch (ParseException e) {
            return null;
        }
    }


    /**
     * 秒（s）转换成天（d）
     *
     * @param timeInSecond 倒计时的秒数
     * @return 天
     */
    @SuppressLint("DefaultLocale")
    public static String convertToDay(long timeInSecond) {
        // Whole days come from integer division and are padded to at least two digits: 200000
        // seconds gives "02", and counts of 100 or more print all their digits.
        return "" + String.format("%02d", (int) ((timeInSecond) / 86400L));
    }
    
    /**
     * 秒（s）转换成天（d）
     *
     * @param timeInSecond 倒计时的秒数
     * @return 天
     */
    public static String convertToDayNoFormat(long timeInSecond) {
        // This is the same day count without padding, so 200000 seconds gives "2".
        return "" + (int) ((timeInSecond) / 86400L);
    }

    /**
     * 秒（s）转换成小时（h）
     *
     * @param timeInSecond 倒计时的秒数
     * @return 小时
     */
    @SuppressLint("DefaultLocale")
    public static String convertToHour(long timeInSecond) {
        // Removing whole days first keeps the hour field in 0 to 23; for example, 90061 seconds (1
        // day, 1 hour, 1 minute and 1 second) gives "01".
        long house = (timeInSecond % 86400L);
        return "" + String.format("%02d", (int) ((house) / 3600L));
    }

    /**
     * 秒（s）转换成分（m）
     *
     * @param timeInSecond 倒计时的秒数
     * @return 分
     */
    @SuppressLint("DefaultLocale")
    public static String convertToMinute(long timeInSecond) {
        // Removing days and then hours leaves a minute field from 0 to 59, so 90061 seconds gives
        // "01".
        long minute = (timeInSecond % 86400L);
        return "" + String.format("%02d", (int) ((minute % 3600L) / 60L));
    }

    /**
     * 秒（s）转换成秒（s）
     *
     * @param timeInSecond 倒计时的秒数
     * @return 秒
     */
    @SuppressLint("DefaultLocale")
    public static String convertToSec(long timeInSecond) {
        // Taking remainders by 86400, 3600 and 60 leaves the seconds field, which equals the input
        // modulo 60 for non-negative input, so 90061 gives "01".
        long sec = (timeInSecond % 86400L);
        return "" + String.format("%02d", (int) ((sec % 3600L) % 60L));
    }


    /**
     * 判断字符串是否为空或者null，或空字符串，或全为空格
     * 只有为空/null/全为空格时才返回true.
     */
    public static boolean isBlank(String str) {
        int strLen;
        // The literal text "null" also counts as blank, alongside a null reference and the empty
        // string.
        if (str == null || (strLen = str.length()) == 0 || "null".equals(str)) {
            return true;
        }
        //存在非空格时
        for (int i = 0; i < strLen; i++) {
            // Character.isWhitespace also treats tabs and line breaks as blank, so "\t\n " gives
            // true.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    @SuppressLint("DefaultLocale")
    public static String format5(double number) {
        // Rounds half up to two decimals, so 3.14159 gives "3.14" and 1.5 gives "1.50"; the
        // decimal separator follows the default locale.
        return String.format("%.2f", number);
    }

    @SuppressLint("DefaultLocale")
    public static String formatDownloadSpeed(int downloadSpeed) {
        // Formatting uses the default locale, which decides the digits shown; for example, 512
        // gives "512" in a Latin-digit locale.
        return String.format("%d", downloadSpeed);
    }

    /**
     * The size is divided by 1024 for each unit until it is below 1 of the next unit, then rounded
     * half up to two decimals: 1536 bytes gives "1.50K" and 5242880 gives "5.00M". Anything under
     * 1024 bytes, including zero or a negative size, gives "0K".
     */
    public static String getFileFormatSize(long size) {
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives the shortest decimal form of the double, so the rounding works
            // on that text rather than on the full binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        // From one terabyte up, the double goes straight into BigDecimal, so its exact binary
        // value is what gets rounded.
        BigDecimal result4 = new BigDecimal(teraByte);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

}
