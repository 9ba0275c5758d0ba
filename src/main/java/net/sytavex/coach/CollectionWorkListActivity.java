/*
 * Hosts CollectionWorkListFragment below a top bar titled with the work-template string. goTo
 * packs the title, subject, class id and htid into intent extras, and initView reads them back to
 * build the fragment. The subject uses the literal key "extra_subject" rather than a constant, so
 * the writer and the reader must keep that string identical.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

public class CollectionWorkListActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_HTID = "extra_htid";
    public static final String EXTRA_CLSID = "extra_clsid";
    private TopBar topBar;

    public static void goTo(Context context, String title, String subject, String clsid, String htid) {
        Intent intent = new Intent(context, CollectionWorkListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra("extra_subject", subject);
        intent.putExtra(EXTRA_CLSID, clsid);
        intent.putExtra(EXTRA_HTID, htid);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_collection_work_list;
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.ViewIds.topBar);
        topBar.setCenterText(getSafeString(R.string.work_template_title));
        // When a fragment with this tag already exists, for example one restored by the fragment
        // manager after the activity is recreated, adding it again would stack a duplicate, so
        // initView returns early.
        if (getSupportFragmentManager().findFragmentByTag("CollectionWorkListFragment") != null) {
            return;
        }
        Fragment fragment = CollectionWorkListFragment.newInstance(getIntent().getStringExtra(EXTRA_TITLE),
                getIntent().getStringExtra("extra_subject"),
                getIntent().getStringExtra(EXTRA_CLSID), getIntent().getStringExtra(EXTRA_HTID));
        getSupportFragmentManager().beginTransaction()
                .add(R.ViewIds.fragment, fragment, "CollectionWorkListFragment")
                .show(fragment).commit();
    }
}
