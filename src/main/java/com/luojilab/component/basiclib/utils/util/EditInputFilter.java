/*
 * Keeps an EditText to non-negative decimals no larger than MAX_VALUE, with at most PONTINT_LENGTH
 * digits after the point. Android calls filter for each edit. Returning null keeps the input.
 * Returning dest.subSequence(dstart, dend) keeps only the replaced range, which is empty for a
 * plain insertion, so the typed text is dropped.
 */
package com.luojilab.component.basiclib.utils.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤EditText中的输入监听类
 *
 * <p>
 * 例：
 * EditInputFilter editInputFilter = new EditInputFilter();
 * editInputFilter.setMaxValue(500); //最大值
 * 设置过滤方法
 * etServiceMoney.setFilters(new InputFilter[]{editInputFilter});
 */
public class EditInputFilter implements InputFilter {

    /**
     * 最大输入的值，默认为100
     */
    public int MAX_VALUE = 100;
    public static final int PONTINT_LENGTH = 1;// 小数点后面保留的长度
    Pattern digitPattern = Pattern.compile("[0-9]*");// 判断数字的正则表达式
    private boolean isFilterZero = false;

    /**
     * 设置最大值
     *
     * @param maxValue 最大值
     */
    public void setMaxValue(int maxValue) {
        this.MAX_VALUE = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        String text = dest.toString();// 原字符串
        System.out.println(text);
        if ("".equals(source.toString())) {
            return null;
        }
        Matcher matcher = digitPattern.matcher(source);
        if (".".equals(source.toString()) && TextUtils.isEmpty(text)) {
            return dest;
        }
        // With zero filtering on, a field holding just "0" rejects every further character, so
        // "05" and "0.5" cannot be typed.
        if (isFilterZero && dest.length() == 1 && dest.toString().equals("0")) {
            return "";
        }
        // Once the text has a point, only digits get through, so a second "." is refused.
        if (text.contains(".")) {// 有小数点
            if (!matcher.matches()) {
                return dest.subSequence(dstart, dend);
            }
        } else {
            // A plain number such as "8.5" (setText or paste) or a single "." passes; any other
            // non-digit input is refused.
            if (!matcher.matches()) {
                if (!source.toString().matches("[0-9]*\\.?[0-9]*")) {
                    return dest.subSequence(dstart, dend);

                }
            }
        }

        if (!source.toString().equals("")) {
            // The source is appended to the end of the whole text whatever the cursor position.
            // With MAX_VALUE 100, "10" plus "1" gives 101 and is refused. "100" plus "." is also
            // refused, since no fraction could follow.
            double temp_value = Double.parseDouble(text + source.toString());
            if (temp_value > MAX_VALUE)
                return dest.subSequence(dstart, dend);
            else if (temp_value == MAX_VALUE && source.toString().equals(".")) {
                return dest.subSequence(dstart, dend);
            }
        }

        if (text.contains(".")) {
            // Limits digits after the point by cursor position. In "3.5", typing at the end gives
            // dend 3 and point index 1, and 3 - 1 = 2 > 1, so the input is refused.
            if (dend - text.indexOf(".") > PONTINT_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
        }
        return dest.subSequence(dstart, dend) + source.toString();
    }

    /**
     * 设置是否过滤掉在EditText中一个字符情况下的输入为0的情况
     *
     * @param filterZero true：是
     */
    public void setFilterZero(boolean filterZero) {
        isFilterZero = filterZero;
    }
}
