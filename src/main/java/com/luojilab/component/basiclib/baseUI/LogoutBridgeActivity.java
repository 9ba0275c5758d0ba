package com.luojilab.component.basiclib.baseUI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.sytavex.aroutenavigate.Navigate;

/**
 * Started with a cleared task after logout: opens the login screen and closes itself.
 */
public class LogoutBridgeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Navigate.Companion.gotoLoginActivity();
        finish();
    }
}
