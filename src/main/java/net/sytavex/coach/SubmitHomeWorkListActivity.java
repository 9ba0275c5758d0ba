/*
 * Shows the submitted-work screen. It sets a top bar titled from R.string.submitted and adds a
 * right-side view that closes the activity. It then adds a SubmitHomeWorkListFragment built from
 * the launch title and htid, but only when no fragment with that tag exists, so a restored
 * fragment is reused rather than stacked twice.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

public class SubmitHomeWorkListActivity extends BaseActivity {

    /**
     * Intent extra keys for goTo and initView. The fragment stores the same values under its own
     * bundle keys.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_HTID = "extra_htid";
    private TopBar topBar;

    public static void goTo(Context context, String title, String id) {
        Intent intent = new Intent(context, SubmitHomeWorkListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_HTID, id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.coach_activity_submit_work_list;
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setCenterText(getSafeString(R.string.submitted));
        // Inflated against the right container to get its layout params, but not attached, then
        // added explicitly on the next line.
        View rightView = LayoutInflater.from(topBar.getContext()).inflate(
                R.layout.tv_right_blue, topBar.getRightView(), false);
        topBar.getRightView().addView(rightView);
        rightView.setOnClickListener(v -> finish());
        // A recreated activity already has the fragment restored under this tag, so a second copy
        // is skipped.
        if (getSupportFragmentManager().findFragmentByTag("SubmitHomeWorkListFragment") == null) {
            Fragment fragment = SubmitHomeWorkListFragment.newInstance(
                    getIntent().getStringExtra(EXTRA_TITLE),
                    getIntent().getStringExtra(EXTRA_HTID));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment, fragment, "SubmitHomeWorkListFragment")
                    .show(fragment)
                    .commit();
        }
    }
}
