/*
 * Hosts MessageListFragment in the R.ViewIds.fragment container, with navigation through goTo.
 */
package net.sytavex.coach.teacherview.message;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;

import net.sytavex.coach.R;

public class MessageListActivity extends BaseActivity {

    public static void goTo(Context context) {
        Intent intent = new Intent(context, MessageListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView() {
        getResources().getConfiguration().toString().contains("zui-magic-windows");
        // After recreation, the FragmentManager restores the fragment already tagged
        // "MessageListFragment". Returning early here keeps a second copy from being stacked in
        // the container.
        if (getSupportFragmentManager().findFragmentByTag("MessageListFragment") != null) {
            return;
        }
        Fragment mBaseFragment = MessageListFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.ViewIds.fragment, mBaseFragment, "MessageListFragment").show(mBaseFragment).commit();

    }
}
