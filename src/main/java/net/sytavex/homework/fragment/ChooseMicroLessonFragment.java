/*
 * A placeholder homework page for micro lessons: it inflates its layout, binds nothing, and
 * answers null to every homework getter.
 */
package net.sytavex.homework.fragment;

import android.view.View;

import com.bilibili.basicbean.img.ImageBean;
import com.luojilab.component.basiclib.baseUI.BaseFragment;
import com.luojilab.component.basiclib.baseUI.IHomeworkFragment;

import java.util.List;

import net.sytavex.homework.R;

/**
 * Serves as a homework page through IHomeworkFragment, so the host can read it the same way as the
 * other pages.
 */
public class ChooseMicroLessonFragment extends BaseFragment implements IHomeworkFragment {

    public static IHomeworkFragment newInstance() {
        return new ChooseMicroLessonFragment();
    }

    @Override
    protected int getLayoutResId() {
        // The layout is only inflated, and initView leaves it unbound.
        return R.layout.ho_fragment_work_weike;
    }

    @Override
    protected void initView(View view) {
    }


    @Override
    public String getEndTime() {
        // Like every getter here, this returns null, so callers must handle null from this page.
        return null;
    }

    @Override
    public String getPublishTime() {
        return null;
    }

    @Override
    public List<String> getChooseClsid() {
        return null;
    }

    @Override
    public String getHomeworkName() {
        return null;
    }

    @Override
    public String getHomeworkDesc() {
        return null;
    }

    @Override
    public List<ImageBean> getImages() {
        return null;
    }
}
