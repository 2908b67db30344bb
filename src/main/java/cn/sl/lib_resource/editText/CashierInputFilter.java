/*
 * Restricts edits of a money field. Inserted text may contain only digits and points; a second
 * typed point, or any insertion after an existing point, is refused. A lone "0" may be followed
 * only by a point, and the resulting text must parse as a number no greater than 100000.
 */
package cn.sl.lib_resource.editText;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤
 */
public class CashierInputFilter implements InputFilter {
    /**
     * With 0, any edit ending after the point is refused; for example, typing "5" at the end of
     * "12." is blocked.
     */
    private static final int POINTER_LENGTH = 0; //小数点后位数
    private static final int MAX_VALUE = 100000; //最大值
    private final static String ZERO = "0";
    private final static String POINTER = ".";
    Pattern mPattern=Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();//即将输入的字符
        String destText = dest.toString();//原内容

        //空则继续
        if (TextUtils.isEmpty(sourceText))
            return "";

        Matcher matcher=mPattern.matcher(source);
        //已经小数点的情况
        if (destText.contains(POINTER)) {

            if(!matcher.matches()){
                return "";
            }else{

                if ((POINTER).equals(sourceText)) { //只能输入一个小数点
                    return "";
                }
                //小数点后位数限制
                if (dend - destText.indexOf(POINTER) > POINTER_LENGTH) {
                    // Returning the replaced range of dest leaves the text unchanged. For a plain
                    // insertion that range is empty, so nothing is inserted.
                    return dest.subSequence(dstart, dend);
                }

            }
        } else {
            if(!matcher.matches()){
                return "";
            }else{
                // A point cannot start an empty field.
                if ((POINTER).equals(sourceText) && TextUtils.isEmpty(destText)) {
                    return "";
                }

                //不能输入为0的情况
                if (ZERO.equals(destText) && !POINTER.equals(sourceText)) {
                    return "";
                }
            }
        }


        //最大值为100000，当原有的最大值确定时，不能再进行追加
        String resultText = destText.substring(0, dstart) + sourceText + destText.substring(dend);
        // For example, "10000" plus "1" gives "100001", which is refused, while exactly 100000 is
        // allowed. Text that is not a number is refused the same way, such as "1.23.4" from
        // pasting "1.2" before the point of "3.4".
        try {
            if (Double.parseDouble(resultText) > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        return sourceText;
    }
}
