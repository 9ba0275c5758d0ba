/*
 * Shows the members of one group, taken from the Members bean passed in the launch intent. The
 * group name goes in the top bar, and a MemberDetailFragment built from 4, the class id and the
 * group id fills R.id.fl_content. The top bar's edit text opens ClassMemberEditGroupActivity for
 * the same group. Between onCreate and onDestroy the activity listens on the default EventBus and
 * closes itself when a ClassMemberGroupEvent of type 3 arrives.
 */
package net.sytavex.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bilibili.basicbean.event.ClassMemberGroupEvent;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

import net.sytavex.member.R;
import net.sytavex.member.bean.Members;
import net.sytavex.member.fragment.MemberDetailFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMemberListActivity extends BaseActivity {

    /**
     * The bean travels as a Serializable extra under "tag_bean", the key initView reads back.
     */
    public static Intent getLaunchIntent(Context context, Members bean){
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("tag_bean", bean);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.me_group_member_list;
    }

    @Override
    protected void initView() {
        TopBar topBar = findViewById(R.id.topBar);
        Members item = (Members) getIntent().getSerializableExtra("tag_bean");
        // With no bean, the title and fragment are skipped; the edit button is still set, but
        // clicking it does nothing.
        if (item != null){
            topBar.setCenterText(item.getGroupname());
            MemberDetailFragment fragment = (MemberDetailFragment) MemberDetailFragment.newInstance(4, item.getClsid(), item.getGroupid());
            replaceFragment(R.id.fl_content, fragment);
        }
        topBar.setRightText(getSafeString(R.string.edit), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item != null) {
                    Intent launchIntent = ClassMemberEditGroupActivity.getLaunchIntent(GroupMemberListActivity.this, item.getClsid(), item.getGroupid(),item.getGroupname(), item.getLogo());
                    startActivity(launchIntent);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy; without that pairing the bus
        // would keep a reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void classMemberSuccess(ClassMemberGroupEvent event) {
        if (event.getType() == 3) {
            finish();
        }
    }

}
