/*
 * Hosts a single MemberFragment in R.id.container, added under the tag "MemberFragment" on first
 * creation only.
 */
package net.sytavex.member.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.sytavex.member.R;
import net.sytavex.member.fragment.MemberFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_main);
        // On recreation the fragment manager restores the earlier fragment itself, so adding
        // another here would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }

        MemberFragment meFragment = new MemberFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, meFragment, "MemberFragment")
                .show(meFragment)
                .commit();
    }
}
