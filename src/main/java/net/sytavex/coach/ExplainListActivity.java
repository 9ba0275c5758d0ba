/*
 * Screen that hosts ExplainListFragment for one htid. goTo puts the htid into the Intent under
 * "extra_htid", and initView sets the top bar title and adds the fragment, passing that htid on.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

public class ExplainListActivity extends BaseActivity {
    private TopBar topBar;

    public static void goTo(Context cxt,String htid){
        Intent intent=new Intent(cxt,ExplainListActivity.class);
        intent.putExtra("extra_htid", htid);
        cxt.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_explain_list;
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setCenterText("音视频讲解");

        // After the activity is recreated, the fragment manager already holds the fragment with
        // this tag, so returning here avoids adding a second copy.
        if (getSupportFragmentManager().findFragmentByTag("ExplainListFragment") != null) {
            return;
        }
        Fragment fragment = net.sytavex.coach.ExplainListFragment.newInstance(getIntent().getStringExtra("extra_htid"));
        getSupportFragmentManager().beginTransaction().add(R.id.fragment,fragment,"ExplainListFragment").show(fragment).commit();
    }
}
