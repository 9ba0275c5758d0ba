/*
 * initView skips the add when a fragment with that tag is already present, for example one the
 * FragmentManager restored after the activity was recreated. This keeps the screen from stacking
 * two copies of the list, and both the tag check and the add use the same tag string.
 */
package net.sytavex.coach.teacherview.message;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.luojilab.component.basiclib.baseUI.BaseActivity;

import net.sytavex.coach.R;

/**
 * Screen that hosts MessageWorkPreFragment in its R.ViewIds.fragment container. goTo opens it from any
 * Context.
 */
public class MessageWorkPreListActivity extends BaseActivity {
	public static void goTo(Context context) {
		Intent intent = new Intent(context, MessageWorkPreListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_message_list;
	}

	@Override
	protected void initView() {
		Fragment fragment = MessageWorkPreFragment.newInstance();
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentByTag("MessageWorkPreFragment") != null) {
			return;
		}
		fm.beginTransaction().add(R.ViewIds.fragment, fragment, "MessageWorkPreFragment").show(fragment).commit();
	}
}
