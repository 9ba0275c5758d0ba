/*
 * Shows a summary page for one homework: the activity reads a title and a homework id from its
 * launch intent, puts a HomeWorkGeneralizeFragment built for that id into the content frame, and
 * sets up the top bar. The right top-bar icon asks that fragment for its loaded HomeWork and, once
 * one exists, opens HomeworkDetailActivity with it. setScoreOrCommit is public so other code can
 * push the submit count and score into the header views.
 */
package net.sytavex.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bilibili.basicbean.homework.HomeWork;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

import net.sytavex.homework.R;
import net.sytavex.homework.fragment.HomeWorkGeneralizeFragment;

public class HomeWorkGeneralizeActivity extends BaseActivity {
    private TopBar mTopbar;
    private TextView mTvSubmitNum;
    private TextView mTvSubmitText;
    private TextView mTvScoreNum;
    private TextView mTvScoreText;

    private String title;
    private String hwid;
    private Fragment fragment;

    /**
     * The extra keys "tag_title" and "tag_hwid" must match the ones read back in getIntentData, or
     * the page starts with null title and id.
     */
    public static Intent getLaunchIntent(Context context, String title, String hwid) {
        Intent intent = new Intent(context, HomeWorkGeneralizeActivity.class);
        intent.putExtra("tag_title", title);
        intent.putExtra("tag_hwid", hwid);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_activity_generalize;
    }

    @Override
    protected void initView() {
        // Order matters: the id must be read before the fragment is created with it, and findView
        // must run before initTopView, which uses mTopbar and the title.
        getIntentData();
        findView();
        // Kept in a field so the right-icon click can later ask this same fragment for its
        // HomeWork.
        fragment = HomeWorkGeneralizeFragment.newInstance(hwid);
        replaceFragment(R.id.fl_content, fragment);
        initTopView();
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.color_98f9;
    }

    private void getIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("tag_title");
        hwid = intent.getStringExtra("tag_hwid");
    }

    private void findView() {
        mTopbar = (TopBar) findViewById(R.id.topbar);
        mTvSubmitNum = (TextView) findViewById(R.id.tv_submit_num);
        mTvSubmitText = (TextView) findViewById(R.id.tv_submit_text);
        mTvScoreNum = (TextView) findViewById(R.id.tv_score_num);
        mTvScoreText = (TextView) findViewById(R.id.tv_score_text);
    }

    private void initTopView() {
        mTopbar.setCenterTextColor(R.color.common_color_white);
        // The page title is the passed title followed by the survey string resource.
        mTopbar.setCenterText(title + getSafeString(R.string.ho_work_survey));
        mTopbar.setLeftIcon(R.mipmap.wk_icon_return, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopbar.setRightIcon(R.mipmap.to_arrange_work, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a HomeWorkGeneralizeFragment offers getHomeWork; while it returns null
                // (nothing loaded yet) the tap does nothing.
                if (null != fragment && fragment instanceof HomeWorkGeneralizeFragment) {
                    HomeWork homeWork = ((HomeWorkGeneralizeFragment) fragment).getHomeWork();
                    if (null != homeWork) {
                        //跳转到查看作业详情页
                        Intent intent = new Intent(HomeWorkGeneralizeActivity.this, HomeworkDetailActivity.class);
                        // The key "homework" must match what HomeworkDetailActivity reads with
                        // getParcelableExtra.
                        intent.putExtra("homework", homeWork);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Shows commits over total, for example commitNum 12 and totalNum 30 give "12/30"; the score
     * string is shown exactly as passed.
     */
    public void setScoreOrCommit(int totalNum, String score, int commitNum) {
        mTvSubmitNum.setText(commitNum + "/" + totalNum);
        mTvScoreNum.setText(score);
    }
}
