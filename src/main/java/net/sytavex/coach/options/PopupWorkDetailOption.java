/*
 * Shows a work detail popup with a score, a title, a suggested time and two tabs that share one
 * RecyclerView: the left tab lists question images and the right tab lists answer images.
 * onCreateContentView finds the views, wires the close button and both tabs, and builds both
 * adapters with empty lists. setDetailQuestionListBean then fills the adapters and the header
 * texts. Tapping an image in either list opens the image gallery on that single image.
 */
package net.sytavex.coach.options;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.img.ImageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.R;
import net.sytavex.coach.bean.DetailQuestionListBean;
import net.sytavex.coach.bean.QuestionListBean;

import razerdp.basepopup.BasePopupWindow;

public class PopupWorkDetailOption extends BasePopupWindow {

    private RecyclerView rv;
    private AppCompatTextView tv_left;
    private AppCompatTextView tv_right;
    private AppCompatTextView tv_score;
    private AppCompatTextView tv_title;
    private AppCompatTextView tv_time;
    private AppCompatTextView tv_error;
    private FrameLayout fl_close;
    /**
     * Adapter for the question list, whose rows also show a sort number; rv shows it first, and
     * the left tab switches back to it.
     */
    BaseQuickAdapter baseQuickAdapter1;
    /**
     * Adapter for the answer list; the right tab swaps it into rv.
     */
    BaseQuickAdapter baseQuickAdapter2;
    private DetailQuestionListBean detailQuestionListBean;


    public PopupWorkDetailOption(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View inflate = createPopupById(R.layout.popup_work_detail_option);
        rv = (RecyclerView) inflate.findViewById(R.ViewIds.rv);
        fl_close = (FrameLayout) inflate.findViewById(R.ViewIds.fl_close);
        tv_left = (AppCompatTextView) inflate.findViewById(R.ViewIds.tv_left);
        tv_right = (AppCompatTextView) inflate.findViewById(R.ViewIds.tv_right);
        tv_score = (AppCompatTextView) inflate.findViewById(R.ViewIds.tv_score);
        tv_time = (AppCompatTextView) inflate.findViewById(R.ViewIds.tv_time);
        tv_error = (AppCompatTextView) inflate.findViewById(R.ViewIds.tv_error);
        tv_title = (AppCompatTextView) inflate.findViewById(R.ViewIds.tv_title);
        fl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Left tab: question list
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swapping the checked and unchecked shapes and colors on both tabs keeps exactly
                // one tab highlighted, and the empty-text view is then recomputed from the adapter
                // now shown.
                tv_left.setBackgroundResource(R.drawable.tab_left_checked_shape);
                tv_left.setTextColor(Color.parseColor("#FFFFFF"));
                tv_right.setBackgroundResource(R.drawable.tab_right_check_shape);
                tv_right.setTextColor(Color.parseColor("#565D66"));
                rv.setAdapter(baseQuickAdapter1);
                if (baseQuickAdapter1.getItemCount() == 0) {
                    tv_error.setVisibility(View.VISIBLE);
                    tv_error.setText("暂无题目");
                } else {
                    tv_error.setVisibility(View.GONE);
                }
            }
        });
        // Right tab: answer list
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the left tab, with the roles of the two shapes and adapters swapped.
                tv_right.setBackgroundResource(R.drawable.tab_right_checked_shape);
                tv_right.setTextColor(Color.parseColor("#FFFFFF"));
                tv_left.setBackgroundResource(R.drawable.tab_left_check_shape);
                tv_left.setTextColor(Color.parseColor("#565D66"));
                rv.setAdapter(baseQuickAdapter2);
                if (baseQuickAdapter2.getItemCount() == 0) {
                    tv_error.setVisibility(View.VISIBLE);
                    tv_error.setText("暂无题目");
                } else {
                    tv_error.setVisibility(View.GONE);
                }
            }
        });
        // Must run after rv is found, since it sets the adapter and layout manager on it.
        initRecyclerView();
        return inflate;
    }

    /**
     * Builds both adapters with fresh empty lists so the tabs can be tapped before any data
     * arrives, then shows the question adapter first in a vertical linear layout.
     */
    private void initRecyclerView() {
        baseQuickAdapter1 = new BaseQuickAdapter<QuestionListBean, BaseViewHolder>(R.layout.rv_pop_work_detail_item1, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, QuestionListBean item) {
                helper.setText(R.ViewIds.tv_position, item.getSort());
                ImageLoadUtils.displayFitImg((ImageView) helper.getView(R.ViewIds.iv_crop),item.getResourceUrl());
                // The bound bean is stored as the view's tag, so the click reads the bean of the
                // row currently bound even after the holder is reused for another row.
                helper.getView(R.ViewIds.iv_crop).setTag(item);
                helper.getView(R.ViewIds.iv_crop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        QuestionListBean image = (QuestionListBean) helper.getView(R.ViewIds.iv_crop).getTag();
                        List<ImageBean> imageList = new ArrayList<>();
                        imageList.add(new ImageBean(image.getResourceUrl()));
                        // The gallery gets a one-element list and start index 0, so only the
                        // tapped image is shown.
                        Navigate.Companion.gotoImageGalleryActivity(0, imageList);
                    }
                });
            }
        };
        baseQuickAdapter2 = new BaseQuickAdapter<QuestionListBean, BaseViewHolder>(R.layout.rv_pop_work_detail_item2, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, QuestionListBean item) {
                // Same tag-and-click pattern as the question list, but with the plain display call
                // and no sort number.
                ImageLoadUtils.display((AppCompatImageView) helper.getView(R.ViewIds.iv_pic),item.getResourceUrl());
                helper.getView(R.ViewIds.iv_pic).setTag(item);
                helper.getView(R.ViewIds.iv_pic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        QuestionListBean image = (QuestionListBean) helper.getView(R.ViewIds.iv_pic).getTag();
                        List<ImageBean> imageList = new ArrayList<>();
                        imageList.add(new ImageBean(image.getResourceUrl()));
                        Navigate.Companion.gotoImageGalleryActivity(0, imageList);
                    }
                });
            }
        };
        rv.setAdapter(baseQuickAdapter1);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Fills both lists and the header texts. The null checks cover calls made before
     * onCreateContentView has created the adapters and views, and in that case nothing is shown.
     * The empty text is computed from the question list only, which matches the tab shown by
     * default.
     */
    public void setDetailQuestionListBean(DetailQuestionListBean detailQuestionListBean) {
        this.detailQuestionListBean = detailQuestionListBean;
        if (baseQuickAdapter1 != null) {
            baseQuickAdapter1.setNewData(detailQuestionListBean.getQuestionList());
            if (baseQuickAdapter1.getItemCount() == 0) {
                tv_error.setVisibility(View.VISIBLE);
                tv_error.setText("暂无题目");
            } else {
                tv_error.setVisibility(View.GONE);
            }
        }
        if (baseQuickAdapter2 != null) {
            baseQuickAdapter2.setNewData(detailQuestionListBean.getAnswerList());
        }
        // One check guards all three text views, since they are all found together in
        // onCreateContentView.
        if (tv_score != null) {
            tv_score.setText(detailQuestionListBean.getTotalScore());
            tv_title.setText(detailQuestionListBean.getTitle());
            // getAdviseTime must be a numeric string, because Integer.parseInt throws
            // NumberFormatException otherwise; for example "045" is shown as 45 followed by the
            // minutes suffix.
            tv_time.setText(Integer.parseInt(detailQuestionListBean.getAdviseTime()) + "分钟");
        }
    }

}
