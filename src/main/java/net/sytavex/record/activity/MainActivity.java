/*
 * Minimal activity that only sets its content view to the re_activity_main layout and adds no
 * further behaviour.
 */
package net.sytavex.record.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.sytavex.record.R;

public class MainActivity extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.re_activity_main);
    }
}
