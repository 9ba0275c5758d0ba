/*
 * Shows or hides the soft keyboard for a text field through the InputMethodManager taken from the
 * field's own context. EditText and AutoCompleteTextView each have an overload, and the two do the
 * same work.
 */
package net.ixrono.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

public class KeyboardUtils {

    public static void showKeyboard(EditText editText){
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
    public static void showKeyboard(AutoCompleteTextView et){
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    public static void hideKeyboard(EditText editText){
        InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is dropped before hiding so the field does not keep its cursor. Hiding uses the
        // field's window token, which exists only once the view is attached.
        editText.clearFocus();
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideKeyboard(AutoCompleteTextView auto){
        InputMethodManager imm = (InputMethodManager)auto.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        auto.clearFocus();
        imm.hideSoftInputFromWindow(auto.getWindowToken(), 0);
    }
}
