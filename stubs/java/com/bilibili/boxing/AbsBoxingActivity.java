// Stand-in for Boxing (com.bilibili.boxing): base of picker activities; the picker fragment's result comes to onBoxingFinish.
package com.bilibili.boxing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public abstract class AbsBoxingActivity extends AppCompatActivity implements Boxing.OnBoxingFinishListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbsBoxingViewFragment view = onCreateBoxingView(new ArrayList<>());
        new Boxing().setupFragment(view, this);
    }

    /** The picker fragment, given the media selected before (none here). */
    public abstract AbsBoxingViewFragment onCreateBoxingView(ArrayList<BaseMedia> medias);

    public BoxingConfig getBoxingConfig() {
        return Boxing.sConfig;
    }
}
