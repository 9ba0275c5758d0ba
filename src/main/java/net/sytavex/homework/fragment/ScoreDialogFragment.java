/*
 * Shows a bottom sheet with a five-column grid of score buttons running from 100 down to 50 in
 * steps of 5, and reports the tapped score to a registered OnClickListener. onViewCreated builds
 * the score list and binds it to a BaseQuickAdapter whose convert styles each cell by its selected
 * flag. It also installs an item click handler that updates the flags, notifies the listener and
 * dismisses. The list is local to onViewCreated and is shared only by the adapter and that
 * handler.
 */
package net.sytavex.homework.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytavex.homework.R;
import net.sytavex.homework.bean.ScoreBean;

public class ScoreDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set through setOnItemClickListener before the dialog is shown. Without it, tapping a score
     * only highlights that score and the dialog stays open.
     */
    private OnClickListener onClickListener;

    public static ScoreDialogFragment newInstance() {
        return new ScoreDialogFragment();
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, once the dialog window exists: bottom gravity, full width, a height
        // that fits the content, and a transparent background.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = getDialog().getWindow();
            window.setWindowAnimations(R.style.pop_voice_animation);
        }
        return inflater.inflate(R.layout.ho_fast_grade_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<ScoreBean> list = new ArrayList<ScoreBean>();
        // Keeps the multiples of 5 from 50 upward: 50, 55, up to 100, which makes eleven entries.
        for (int i = 0; i <= 100; i++) {
            if (i % 5 == 0 && i >= 50) {
                ScoreBean scoreBean = new ScoreBean();
                scoreBean.setScore(i);
                list.add(scoreBean);//i是0-100分的分数
            }
        }
        // Reversed so the grid starts at 100. With five columns, the eleven scores fill rows of 5,
        // 5 and 1.
        Collections.reverse(list);
        BaseQuickAdapter<ScoreBean, BaseViewHolder> adapter = new BaseQuickAdapter<ScoreBean, BaseViewHolder>(R.layout.ho_score_select, list) {

            @Override
            protected void convert(BaseViewHolder helper, ScoreBean item) {
                TextView mTv = helper.getView(R.id_2.tv_scor);
                helper.setText(R.id_2.tv_scor, "" + item.getScore());
                // Both branches set the background and the text color, so a recycled holder never
                // keeps the other state's look. The selected cell gets white text; all other cells
                // use the main color.
                if (item.isSelect()) {
                    mTv.setBackgroundResource(R.drawable.ho_shape_score_bg);
                    mTv.setTextColor(getResources().getColor(R.color.common_color_white));

                } else {
                    mTv.setBackgroundResource(R.drawable.ho_shape_score_select);
                    mTv.setTextColor(getResources().getColor(R.color.app_main_color));

                }
            }
        };
        RecyclerView rcy_sorc = view.findViewById(R.id_2.rcy_sorc);
        TextView tv_close = view.findViewById(R.id_2.tv_close);
        TextView tv_score_ensure = view.findViewById(R.id_2.tv_score);
        tv_close.setOnClickListener(this);
        tv_score_ensure.setOnClickListener(this);
        rcy_sorc.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rcy_sorc.setAdapter(adapter);
        rcy_sorc.setHasFixedSize(true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Walks the whole list so that only the tapped position ends up selected. The loop
                // keeps clearing the later flags even after the listener has been called and
                // dismiss has been issued.
                for (int i = 0; i < list.size(); i++) {
                    ScoreBean scoreBean = list.get(i);
                    if (position == i) {
                        scoreBean.setSelect(true);
                        if (onClickListener != null) {
                            // Reports the value shown in the cell. Position 0 reports 100 and
                            // position 10 reports 50.
                            onClickListener.setScoreListener(scoreBean.getScore());
                            ScoreDialogFragment.this.dismiss();
                        }
                    } else {
                        scoreBean.setSelect(false);
                    }
                }
                // Redraws every cell so the old highlight goes away. The redraw is seen only when
                // no listener is set, since otherwise the dialog is already dismissing.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id_2.tv_close){
            this.dismiss();
        }
    }

    /**
     * Receives the chosen score, which is a multiple of 5 from 50 to 100.
     */
    public interface OnClickListener {
        void setScoreListener(int score);
    }
}
