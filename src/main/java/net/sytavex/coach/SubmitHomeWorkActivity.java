/*
 * Hosts the homework-submission screen and connects it to the Boxing image picker. initView passes
 * the launch extras into a SubmitHomeWorkFragment, configures that fragment through Boxing for
 * single-image picking with a camera entry, and adds it to the layout. When Boxing reports a
 * finished pick back to this activity, the first picked path is stored and handed to CropImage for
 * cropping.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.List;

import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.bean.StudentTaskGroupBean;

public class SubmitHomeWorkActivity extends BaseActivity implements Boxing.OnBoxingFinishListener {

    /**
     * Path of the first media from the latest non-empty Boxing result. It stays empty until
     * onBoxingFinish receives at least one item.
     */
    String imagePath = "";

    /**
     * The extra keys must match the ones initView reads. Both beans are read back there with
     * getSerializableExtra and then cast.
     */
    public static void goTo(Context context, String htid, String classid,
                            StudentTaskGroupBean bean, StudentNameBean nameBean, String subject) {
        Intent intent = new Intent(context, SubmitHomeWorkActivity.class);
        intent.putExtra("extra_subject", subject);
        intent.putExtra("extra_clsid", classid);
        intent.putExtra("extra_htid", htid);
        intent.putExtra("extra_studentnamebean", nameBean);
        intent.putExtra("extra_groupstudent", bean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.coach_activity_submit_homework;
    }

    @Override
    protected void initView() {
        AbsBoxingViewFragment fragment = SubmitHomeWorkFragment.newInstance(
                getIntent().getStringExtra("extra_htid"),
                getIntent().getStringExtra("extra_clsid"),
                (StudentTaskGroupBean) getIntent().getSerializableExtra("extra_groupstudent"),
                (StudentNameBean) getIntent().getSerializableExtra("extra_studentnamebean"),
                getIntent().getStringExtra("extra_subject"));
        // SINGLE_IMG limits each pick to one image, and needCamera adds a camera entry drawn with
        // the given drawable.
        BoxingConfig picConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(R.drawable.icon_expan);
        // Registers this activity as the OnBoxingFinishListener, so picks come back through
        // onBoxingFinish. This runs before the fragment is added.
        Boxing.of(picConfig).setupFragment(fragment, this);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment, fragment, "SubmitHomeWorkFragment")
                .show(fragment)
                .commit();
    }

    @Override
    protected boolean fitsSystemWindows() {
        return true;
    }

    @Override
    public void onBoxingFinish(Intent intent, List<BaseMedia> medias) {
        // An empty list changes nothing. Otherwise only the first item is used, in line with
        // single-image mode: its path becomes a file-scheme Uri and the crop activity is started
        // with this activity as its caller.
        if (!medias.isEmpty()) {
            imagePath = medias.get(0).getPath();
            CropImage.activity(new Uri.Builder()
                    .scheme("file")
                    .appendPath(medias.get(0).getPath())
                    .build())
                    .start(this);
        }
    }
}
