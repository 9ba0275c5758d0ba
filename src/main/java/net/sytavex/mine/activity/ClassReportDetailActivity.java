/*
 * Shows one class report: a header with title, time span and average inner and outer scores, above
 * a `ClassReportDetailListFragment` placed in `R.id.container`. `initView` reads a string `ttid`,
 * binds the views, shows loading, wires the top bar and sort toggles, and adds the list fragment.
 * Sort state is shared across clicks: three direction flags and `curSort`, which marks the active
 * column. Each toggle flips its flag, passes the new direction to the fragment and sets `curSort`.
 * `updateScoreIcon` then redraws all three icons. `updateInfo` fills the header, applies a score
 * sort, posts a read event and hides the loading view.
 */
package net.sytavex.mine.activity;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.bilibili.basicbean.event.ClassReportReadEvent;
import com.classic.common.MultipleStatusView;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.utils.util.TimeUtils;

import java.text.SimpleDateFormat;

import net.sytavex.mine.R;
import net.sytavex.mine.bean.ClassReportDetail;
import net.sytavex.mine.fragment.ClassReportDetailListFragment;

import org.greenrobot.eventbus.EventBus;

public class ClassReportDetailActivity extends BaseActivity {
    /**
     * Values for `curSort`; they pick which toggle shows the highlighted sort icon.
     */
    private static final int IN_SCORE_SORT = 0;
    private static final int OUT_SCORE_SORT = 1;
    private static final int SCORE_UP_SORT = 2;
    private TopBar topBar;
    private String ttid;
    private AppCompatTextView tvTitle;
    private AppCompatTextView tvTime;//yyyy-MM-dd  HH:mm-HH:mm

    private AppCompatTextView tvInScore;
    private AppCompatTextView tvOutScore;

    private AppCompatTextView tvSortInDoor;//默认升序

    private AppCompatTextView tvSortOutDoor;//默认升序

    private AppCompatTextView tvSortScoreUp;//默认升序
    private MultipleStatusView msv;
    private Fragment fragment;

    /**
     * Direction flags start true and are flipped on every successful sort call for their column.
     */
    private boolean inDoorScoreUp = true;

    private boolean outDoorScoreUp = true;

    private boolean scoreUp = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.mi_act_class_report_detail;
    }

    @Override
    protected void initView() {
        getIntentData();
        findView();
        msv.showLoading();
        setListeners();
        showDetailList();

    }

    private void getIntentData() {
        Intent intent = getIntent();
        ttid = intent.getStringExtra("ttid");
    }

    private void showDetailList() {
        // Reuses a fragment already registered under the tag, for example after recreation, so no
        // second copy is added. Either way, `fragment` ends up set for `getClassReportFragment`.
        fragment = getSupportFragmentManager().findFragmentByTag("ClassReportDetailListFragment");
        if (fragment != null) {
            return;
        }
        fragment = ClassReportDetailListFragment.newInstance(ttid);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "ClassReportDetailListFragment").show(fragment).commit();
    }

    private void setListeners() {
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setCenterText(getSafeString(R.string.my_class_report));

        tvSortInDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByInDoorScore();

                updateScoreIcon();
            }
        });

        tvSortOutDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByOutDoorScore();
                updateScoreIcon();
            }
        });

        tvSortScoreUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByScoreUp();
                updateScoreIcon();
            }
        });
    }

    /**
     * Sets the end drawable on all three toggles each time, so the previously active one falls
     * back to its "off" icon.
     */
    private void updateScoreIcon() {
        tvSortInDoor.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, getDrawableRight(inDoorScoreUp, tvSortInDoor.getId()), 0);
        tvSortOutDoor.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, getDrawableRight(outDoorScoreUp, tvSortOutDoor.getId()), 0);
        tvSortScoreUp.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, getDrawableRight(scoreUp, tvSortScoreUp.getId()), 0);
    }

    /**
     * Only the toggle whose id matches `curSort` gets an "on" icon; the arrow direction comes from
     * `sortUp`. For example, if `curSort` is `OUT_SCORE_SORT` and `outDoorScoreUp` is false, the
     * outer toggle gets `sort_down_on`, while the inner toggle with true gets `sort_up_off`.
     */
    private int getDrawableRight(boolean sortUp, int id) {
        switch (curSort) {
            case IN_SCORE_SORT:
                if (id == R.id.tv_sort_in_door) {
                    return sortUp ? R.mipmap.sort_up_on : R.mipmap.sort_down_on;
                }
                break;
            case OUT_SCORE_SORT:
                if (id == R.id.tv_sort_out_door) {
                    return sortUp ? R.mipmap.sort_up_on : R.mipmap.sort_down_on;
                }
                break;
            case SCORE_UP_SORT:
                if (id == R.id.tv_sort_score_up) {
                    return sortUp ? R.mipmap.sort_up_on : R.mipmap.sort_down_on;
                }
                break;

        }
        return sortUp ? R.mipmap.sort_up_off : R.mipmap.sort_down_off;
    }

    /**
     * Passes the negated flag, then stores it, so the fragment always receives the new direction.
     * Without a list fragment, nothing changes, not even `curSort`.
     */
    private void sortByScoreUp() {
        ClassReportDetailListFragment fragment = getClassReportFragment();
        if (fragment == null) {
            return;
        }
        fragment.sortByScoreUp(!scoreUp);
        scoreUp = !scoreUp;
        curSort = SCORE_UP_SORT;
    }

    private void sortByOutDoorScore() {
        ClassReportDetailListFragment fragment = getClassReportFragment();
        if (fragment == null) {
            return;
        }
        fragment.sortByOutDoorScore(!outDoorScoreUp);
        outDoorScoreUp = !outDoorScoreUp;
        curSort = OUT_SCORE_SORT;
    }

    private void sortByInDoorScore() {
        ClassReportDetailListFragment fragment = getClassReportFragment();
        if (fragment == null) {
            return;
        }
        fragment.sortByInDoorScore(!inDoorScoreUp);
        inDoorScoreUp = !inDoorScoreUp;
        curSort = IN_SCORE_SORT;
    }

    /**
     * Returns null when `fragment` is unset or is not a `ClassReportDetailListFragment`, which
     * makes every sort method a no-op.
     */
    private ClassReportDetailListFragment getClassReportFragment() {
        if (this.fragment instanceof ClassReportDetailListFragment) {
            return (ClassReportDetailListFragment) this.fragment;
        }
        return null;
    }

    private void findView() {
        topBar=findViewById(R.id.topBar);
        tvTitle = (AppCompatTextView) findViewById(R.id.tv_title);
        tvTime = (AppCompatTextView) findViewById(R.id.tv_time);

        tvInScore = (AppCompatTextView) findViewById(R.id.tv_in_score);
        tvOutScore = (AppCompatTextView) findViewById(R.id.tv_out_score);

        tvSortInDoor = (AppCompatTextView) findViewById(R.id.tv_sort_in_door);

        tvSortOutDoor = (AppCompatTextView) findViewById(R.id.tv_sort_out_door);

        tvSortScoreUp = (AppCompatTextView) findViewById(R.id.tv_sort_score_up);
        msv = findViewById(R.id.msv);

    }

    public void updateInfo(ClassReportDetail detail) {
        tvTitle.setText(detail.getClassname() + getSafeString(R.string.my_class_report));
        // The start time is parsed twice, once for the date part and once for the start clock
        // time; the end time supplies only the clock time.
        tvTime.setText(TimeUtils.date2String(TimeUtils.string2Date(detail.getStarttime()), new SimpleDateFormat("yyyy-MM-dd"))+"  "
                + TimeUtils.date2String(TimeUtils.string2Date(detail.getStarttime()), new SimpleDateFormat("HH:mm"))+"-"
                +TimeUtils.date2String(TimeUtils.string2Date(detail.getEndtime()), new SimpleDateFormat("HH:mm"))
        );

        // Appending "" turns the averages into text.
        tvInScore.setText(detail.getAvginscore() + "");
        tvOutScore.setText(detail.getAvgoutscore() + "");
        // On the first call `scoreUp` is true, so the fragment gets false, `scoreUp` becomes false
        // and the score toggle shows `sort_down_on`. Each later call flips the direction again.
        sortByScoreUp();
        updateScoreIcon();
        // Posts the report's `ttid` once the header is filled.
        EventBus.getDefault().post(new ClassReportReadEvent(ttid));
        msv.showContent();
    }

    /**
     * Declared last but still set when the object is built, so the score column counts as active
     * before any click.
     */
    private int curSort = SCORE_UP_SORT;

}
