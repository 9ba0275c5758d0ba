/*
 * Hosts MyTaskFragment below a title bar. initView reads the class ids from the intent, then adds
 * the fragment under the tag "MyTaskFragment" unless a fragment with that tag already exists.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

import java.util.ArrayList;

public class MyTaskActivity extends BaseActivity {

    public static final String EXTRA_CLSID = "extra_clsid";
    public static final String EXTRA_SUBJECT = "extra_subject";

    private TopBar mTopbar;
    private ArrayList<String> mClsids = new ArrayList<>();


    /**
     * Stores the given clsid under EXTRA_CLSID.
     */
    public static void goTo(Context context,String clsid) {
        Intent intent = new Intent(context, MyTaskActivity.class);
        intent.putExtra(EXTRA_CLSID,clsid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_task;
    }

    @Override
    protected void initView() {
        mTopbar = findViewById(R.id.topBar);
        mTopbar.setCenterTextColor(R.color.color_3D505E);
        mTopbar.setCenterText(getSafeString(R.string.my_task));

        mClsids = getIntent().getStringArrayListExtra(EXTRA_CLSID);

        // After recreation the fragment manager restores the tagged fragment, and returning here
        // keeps a second copy from being added on top of it.
        if (getSupportFragmentManager().findFragmentByTag("MyTaskFragment") != null) {
            return;
        }
        Fragment fragment = MyTaskFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment, fragment, "MyTaskFragment")
                .show(fragment)
                .commit();
    }

}
