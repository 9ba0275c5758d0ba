/*
 * Opens SubmitWorkListFragment for the htid passed to goTo. The fragment is added only when none
 * with its tag exists, so recreation does not add a duplicate.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;

public class SubmitWorkListActivity extends BaseActivity {

    private String mHtid = "";
    private String mTitle = "";

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_HTID = "extra_htid";

    public static void goTo(Context context, String id) {
        Intent intent = new Intent(context, SubmitWorkListActivity.class);
        intent.putExtra(EXTRA_HTID, id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.coach_activity_submit_work_list;
    }

    @Override
    protected void initView() {
        // These literal keys equal EXTRA_HTID and EXTRA_TITLE. goTo sets no title extra, so mTitle
        // is null after a launch through it.
        mHtid = getIntent().getStringExtra("extra_htid");
        mTitle = getIntent().getStringExtra("extra_title");
        // Returning early keeps the fragment the FragmentManager restored.
        if (getSupportFragmentManager().findFragmentByTag("SubmitWorkListFragment") != null) {
            return;
        }
        Fragment fragment = SubmitWorkListFragment.newInstance(mHtid);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment, fragment, "SubmitWorkListFragment")
                .show(fragment)
                .commit();
    }
}
