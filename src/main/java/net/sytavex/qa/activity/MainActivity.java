/*
 * Hosts the question-and-answer screen. The activity sets its layout and, only on a fresh start,
 * adds a tagged QAFragment to the container.
 */
package net.sytavex.qa.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.sytavex.qa.R;
import net.sytavex.qa.fragment.QAFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_activity_main);

        // After recreation the fragment manager restores the earlier fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
        QAFragment fragemnt= new QAFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container,fragemnt,"QAFragment")
                .show(fragemnt)
                .commit();
        }

    }

}
