/*
 * Tabbed screen for one class, built on BaseTabLayoutActivity. The class id and title come from
 * the launch intent, and the title goes in the top bar. Three MemberDetailFragment pages are
 * paired by position with three tab names.
 */
package net.sytavex.member.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseTabLayoutActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.member.R;
import net.sytavex.member.fragment.MemberDetailFragment;

public class MemberDetailActivity extends BaseTabLayoutActivity {

    private int clsid;
    private String clsName;

    public static Intent getLaunchIntent(Context context, int clsid, String clsName){
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtra("clsid", clsid);
        intent.putExtra("tag_title", clsName);
        return intent;
    }

    @Override
    public void initView() {
        // A missing "clsid" extra yields 0. Both extras are read before super.initView(), so the
        // fields are already set for any override the base class calls from there.
        clsid = getIntent().getIntExtra("clsid", 0);
        clsName = getIntent().getStringExtra("tag_title");
        super.initView();
    }

    @Override
    protected List<Fragment> getFragments() {
        return getFragmentList();
    }

    @Override
    protected List<String> getTabNames() {
        return getTabNameList();
    }

    @Override
    protected void initTopBar(TopBar topBar) {
        topBar.setCenterText(clsName);
    }


    private List<Fragment> getFragmentList() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Index 0 pairs with the student tab, 1 with team and 2 with teacher in getTabNameList, so
        // the two lists must keep the same order and length. Every page gets group id 0.
        fragmentList.add(MemberDetailFragment.newInstance(1, clsid,0));
        fragmentList.add(MemberDetailFragment.newInstance(2, clsid,0));
        fragmentList.add(MemberDetailFragment.newInstance(3, clsid,0));
        return fragmentList;
    }

    protected List<String> getTabNameList() {
        List<String> tabNameList = new ArrayList<>();
        tabNameList.add(getSafeString(R.string.student));
        tabNameList.add(getSafeString(R.string.team));
        tabNameList.add(getSafeString(R.string.teacher));
        return tabNameList;
    }
}
