/*
 * Starts a choosing screen for result, backed by ChooseWorkFragment. goTo passes the caller's
 * request code and a limit. initView puts that limit into the fragment's arguments under "num" and
 * adds the fragment at most once. Releasing a touch on the activity hides the soft keyboard.
 */
package net.sytavex.coach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;

public class ChooseWorkActivity extends BaseActivity {

    private TopBar mTopbar;

    private static final String MAX_NUM = "max_num";

    private int num;


    /**
     * maxNum arrives in initView as num; type is the request code returned to the caller's
     * onActivityResult.
     */
    public static void goTo(Activity activity, int type, int maxNum) {
        Intent intent = new Intent(activity, ChooseWorkActivity.class);
        intent.putExtra(MAX_NUM, maxNum);
        activity.startActivityForResult(intent, type);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_work;
    }

    @Override
    protected void initView() {
        mTopbar = findViewById(R.ViewIds.topBar);
        mTopbar.setCenterText("选择作业");
        // Falls back to 0 when started without the extra.
        num = getIntent().getIntExtra(MAX_NUM, 0);

        // Skips adding when a restored fragment with this tag already exists, so recreation
        // doesn't stack copies.
        if (getSupportFragmentManager().findFragmentByTag(ChooseWorkFragment.class.getSimpleName()) != null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("num",num);
        Fragment fragment = ChooseWorkFragment.newInstance();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.ViewIds.fragment, fragment, ChooseWorkFragment.class.getSimpleName())
                .show(fragment)
                .commit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard on release only, then passes the event to super either way.
        if(event.getAction() == MotionEvent.ACTION_UP){
            KeyboardUtils.hideSoftInput(this);
        }
        return super.onTouchEvent(event);
    }
}
