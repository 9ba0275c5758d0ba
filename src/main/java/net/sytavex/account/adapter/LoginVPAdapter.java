/*
 * A ViewPager2 adapter that supplies two login pages. Position 0 builds a password-login fragment
 * and the other position builds a message-login fragment.
 */
package net.sytavex.account.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import net.sytavex.account.fragment.MsgLoginFragment;
import net.sytavex.account.fragment.PwdLoginFragment;

public class LoginVPAdapter extends FragmentStateAdapter {
    public LoginVPAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // getItemCount limits positions to 0 and 1, so the else branch only ever handles position
        // 1.
        if (position == 0) {
            return PwdLoginFragment.newInstance();
        } else {
            return MsgLoginFragment.newInstance();
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
