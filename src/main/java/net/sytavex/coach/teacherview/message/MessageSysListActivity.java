/*
 * Hosts the system-message list: goTo opens the screen, and initView adds one MessageSysFragment
 * under a fixed tag into the fragment container.
 */
package net.sytavex.coach.teacherview.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.luojilab.component.basiclib.baseUI.BaseActivity;

import net.sytavex.coach.R;

public class MessageSysListActivity extends BaseActivity {

    public static void goTo(Context mContext) {
        Intent mIntent = new Intent(mContext, MessageSysListActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView() {
        // A fragment under this tag already exists when the activity is rebuilt with restored
        // state, so returning here keeps a second list from stacking on top.
        if (getSupportFragmentManager().findFragmentByTag("MessageSysFragment") != null) {
            return;
        }
        Fragment fragment = MessageSysFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.ViewIds.fragment, fragment, "MessageSysFragment").show(fragment).commit();

    }
}
