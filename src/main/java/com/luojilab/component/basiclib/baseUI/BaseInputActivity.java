/*
 * Base screen for entering one line of text in a fixed layout. initView finds the top bar and the
 * edit field, prefills both from the "title" and "text" extras, then wires the buttons. The left
 * button finishes the screen. The right "ensure" button trims the input, shows a toast and stops
 * if the result is empty, and otherwise passes the trimmed text to confirm(). Subclasses supply
 * the hint and the confirm action.
 */
package com.luojilab.component.basiclib.baseUI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.luojilab.component.basiclib.R;
import com.luojilab.component.basiclib.baseView.ClearEditText;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.utils.util.ToastUtils;

public abstract class BaseInputActivity extends BaseActivity {

    private TopBar topBar;
    private ClearEditText et;

    @Override
    protected int getLayoutResId() {
        return R.layout.bse_common_input;
    }

    @Override
    protected void initView() {
        // findView() must run first, because getIntentData() and setListeners() both use topBar
        // and et.
        findView();
        getIntentData();
        setListeners();
    }

    private void setListeners() {
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setRightText(getSafeString(R.string.ensure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty. confirm() receives the text
                // without surrounding spaces.
                String inputContent = et.getText().toString().trim();
                if (TextUtils.isEmpty(inputContent)) {
                    ToastUtils.showShort(getString(R.string.input_not_be_null));
                    return;
                }
                confirm(inputContent);
            }
        });
    }

    protected abstract void confirm(String inputContent);

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            defaultText = extras.getString("text");

            if (!TextUtils.isEmpty(defaultText)) {
                et.setText(defaultText);
                // Puts the cursor at the end of the prefilled text. For example, "abc" gives
                // selection 3.
                et.setSelection(et.getText().toString().length());
            }

            topBar.setCenterText(title);
        } else {
            // Without extras there is nothing to prefill, but the hint is still set before
            // returning.
            et.setHint(getHint());
            return;
        }

        // Reached only when extras exist. Together with the else branch, the hint is set in both
        // cases.
        et.setHint(getHint());
    }

    protected abstract String getHint();

    private void findView() {
        topBar = findViewById(R.id.topBar);
        et = findViewById(R.id.et);
    }

    /**
     * Read from the extras. Both are used only within getIntentData().
     */
    private String title;
    private String defaultText;
}
