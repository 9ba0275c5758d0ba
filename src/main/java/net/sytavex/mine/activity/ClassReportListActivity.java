/*
 * Shows `ClassReportListFragment` under a top bar whose left button closes the screen. The
 * fragment is added only when none exists under its tag, so a restored instance is kept rather
 * than duplicated.
 */
package net.sytavex.mine.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

import net.sytavex.mine.R;
import net.sytavex.mine.fragment.ClassReportListFragment;

public class ClassReportListActivity extends BaseActivity {

    private TopBar topBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.mi_act_class_report;
    }

    @Override
    protected void initView() {
        topBar=(TopBar)findViewById(R.id.topBar);
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setCenterText(getSafeString(R.string.my_class_report));

        if (getSupportFragmentManager().findFragmentByTag("ClassReportListFragment") == null) {
            Fragment fragment = ClassReportListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container,fragment, "ClassReportListFragment").show(fragment).commit();
        }
    }
}
