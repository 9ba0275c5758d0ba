/*
 * Shows a single image that opens the image gallery when tapped. The gallery is started with a
 * plain Intent that carries no extras, so it has no 'images' or 'index' values to inject.
 */
package net.sytavex.media.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.luojilab.component.basiclib.baseUI.BaseActivity;

import net.sytavex.media.R;

public class MainActivity extends BaseActivity {


    private ImageView iv;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {

        iv = findViewById(R.id.iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ImageGalleryActivity.class);
                startActivity(intent);
            }
        });

    }

}
