/*
 * Shows the personal center screen. onCreate only inflates its layout, with no views bound and no
 * listeners set.
 */
package net.sytavex.setting.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.sytavex.setting.R;

/**
 * 个人中心界面
 */
public class PersonalCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pe_activity_personal_center);
    }
}
