/*
 * Keeps an EditText to whole numbers in a range by testing the text each edit would leave.
 */
package net.sytavex.coach.utils;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

public class EditNumberUtil {

    /**
     * Digits only; an edit that would leave a number outside min..max is refused.
     */
    public void setEditTextRange(EditText editText, int min, int max) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            // This is the old text with the replaced span swapped for the typed one; for the range
            // 1..100, typing 0 after "15" tests "150" and the edit is dropped.
            String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            if (text.isEmpty()) return null;
            try {
                int value = Integer.parseInt(text);
                return value >= min && value <= max ? null : "";
            } catch (NumberFormatException e) {
                // Too many digits to fit an int also lands here, and the edit is dropped.
                return "";
            }
        }});
    }
}
