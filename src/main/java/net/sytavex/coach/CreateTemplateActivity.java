/*
 * Hosts CreateTemplateFragment under a top bar titled with the work template string, taking a
 * class id as an intent extra. goTo is the entry point that puts that extra.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

public class CreateTemplateActivity extends BaseActivity {

    public static final String EXTRA_CLSID = "extra_clsid";

    private TopBar topBar;
    public static final String EXTRA_SUBJECT = "extra_subject";
    public static final String EXTRA_GRADE = "extra_grade";


    /**
     * Only EXTRA_CLSID is put here; EXTRA_SUBJECT and EXTRA_GRADE are not read in this class.
     */
    public static void goTo(Context context, String clsid) {
        Intent intent = new Intent(context, CreateTemplateActivity.class);
        intent.putExtra(EXTRA_CLSID, clsid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.coach_activity_create_template;
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setCenterText(getSafeString(R.string.work_template_title));
        // When the activity is recreated, the fragment manager may still hold the tagged fragment,
        // so a second copy is not added.
        if (getSupportFragmentManager().findFragmentByTag("CreateTemplateFragment") != null) {
            return;
        }
        Fragment fragment = CreateTemplateFragment.newInstance(getIntent().getStringExtra(EXTRA_CLSID));
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment, fragment, "CreateTemplateFragment")
                .show(fragment)
                .commit();
    }
}
