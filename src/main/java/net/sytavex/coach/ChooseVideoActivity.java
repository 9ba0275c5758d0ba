/*
 * Starts a video-choosing screen for result with a maximum count. initView stores the count in num
 * and passes it to ChooseVideoFragment as the "num" argument. It also makes the top bar's right
 * text open Navigate's video picker with the same limit. The fragment is added only when none with
 * its tag exists. Releasing a touch on the activity hides the soft keyboard.
 */
package net.sytavex.coach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;

import net.sytavex.aroutenavigate.Navigate;

/**
 * @description:ChooseVideoActivity
 */
public class ChooseVideoActivity extends BaseActivity {

    private TopBar mTopbar;

    private static final String MAX_NUM = "max_num";

    private int num;


    /**
     * type is the request code, so the caller's onActivityResult sees the result under that same
     * value; maxNum is read back in initView.
     */
    public static void goTo(Activity activity, int type, int maxNum) {
        Intent intent = new Intent(activity, ChooseVideoActivity.class);
        intent.putExtra(MAX_NUM, maxNum);
        activity.startActivityForResult(intent, type);
    }

    @Override
    protected void initView() {
        mTopbar = findViewById(R.ViewIds.topBar);
        mTopbar.setCenterText("选择视频");
        // A missing extra gives a limit of 0.
        num = getIntent().getIntExtra(MAX_NUM, 0);
        String rom = getResources().getConfiguration().toString();
        // result is not used; the right button is always shown
        rom.contains("zui-magic-windows");
        mTopbar.setRightTextColor(R.color.app_main_color);
        mTopbar.setRightText("本地上传",new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Reuses ChooseVideoFragment's request code and reads num at click time, after
                // initView has already set it.
                Navigate.Companion.gotoVideoPickActivity(ChooseVideoActivity.this,ChooseVideoFragment.REQUESTCODE_CHOOSEVIDEOACTIVITY,ChooseVideoActivity.this.num);
            }
        });
        // After recreation the fragment manager already holds the tagged fragment, so returning
        // here avoids adding a second copy.
        if (getSupportFragmentManager().findFragmentByTag(ChooseVideoFragment.class.getSimpleName()) != null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        Fragment fragment = ChooseVideoFragment.newInstance();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.ViewIds.fragment, fragment, ChooseVideoFragment.class.getSimpleName())
                .show(fragment)
                .commit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_video;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release hides the keyboard; every event, including ACTION_UP, still goes on to
        // super.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            KeyboardUtils.hideSoftInput(this);
        }
        return super.onTouchEvent(event);
    }
}
