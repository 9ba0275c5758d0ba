/*
 * A minimal activity that only inflates the account module's main layout when it is created.
 */
package net.sytavex.account.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.sytavex.account.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_activity_main);
    }
}
