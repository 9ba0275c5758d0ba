/*
 * Binds a list of CourseBean rows into a calendar-style list, choosing between a course layout and
 * an empty-slot layout by item type. For course rows, convert fills in the title, classroom and
 * time span, hiding or clearing each one when its source value is empty. It then styles a score
 * button from the start time and the record flag, and wires it to open ClassInputScoreActivity
 * with the row's ttid.
 */
package net.sytavex.mine.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.coorchice.library.SuperTextView;
import com.luojilab.component.basiclib.utils.util.TimeUtil;

import java.util.List;

import net.sytavex.mine.R;
import net.sytavex.mine.activity.ClassInputScoreActivity;
import net.sytavex.mine.bean.CourseBean;

public class CalenderAdapter extends BaseMultiItemQuickAdapter<CourseBean, BaseViewHolder> {

    /**
     * Item type for rows that use the empty calendar layout; convert binds nothing for these, so
     * the layout is shown as inflated.
     */
    private static final int ITEM_TYPE_ONE = -1;
    private static final int ITEM_TYPE_TWO = 0;


    /**
     * Registers one layout per item type; the base adapter picks a row's layout by matching its
     * item type to one of these two keys.
     */
    public CalenderAdapter(List<CourseBean> data) {
        super(data);
        addItemType(ITEM_TYPE_TWO, R.layout.mi_item_course_calendar);
        addItemType(ITEM_TYPE_ONE, R.layout.mi_item_null_calendar);
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseBean item) {
        int viewType = holder.getItemViewType();
        if (viewType == ITEM_TYPE_TWO) {
            String classroom = item.getClassroom();
            String classname = item.getClassname();
            if (TextUtils.isEmpty(classname)){
                holder.setVisible(R.id.tv_course_title, false);
            }else{
                holder.setVisible(R.id.tv_course_title, true);
                holder.setText(R.id.tv_course_title, classname);
            }

            if (TextUtils.isEmpty(classroom)){
                holder.setVisible(R.id.tv_classroom, false);
            }else{
                holder.setVisible(R.id.tv_classroom, true);
                // The classroom text gets the mi_kshi string resource appended after it, so a
                // classroom value "A101" is shown as A101 followed by that suffix.
                holder.setText(R.id.tv_classroom, classroom + mContext.getString(R.string.mi_kshi));
            }

            String starttime = item.getStarttime();
            String endtime = item.getEndtime();
            // The time range is written only when both ends are present. Otherwise tv_time is
            // cleared.
            if (!TextUtils.isEmpty(starttime) && !TextUtils.isEmpty(endtime)){
                String stringByFormat = TimeUtil.getStringByFormat(starttime, TimeUtil.dateFormatHM);
                String stringByFormat1 = TimeUtil.getStringByFormat(endtime, TimeUtil.dateFormatHM);
                holder.setText(R.id.tv_time, stringByFormat + "-" + stringByFormat1);
            } else {
                holder.setText(R.id.tv_time, "");
            }


            SuperTextView view = holder.getView(R.id.stv_input_score);
            String isrecord = item.getIsrecord();
            long currentTimeMillis = System.currentTimeMillis();
            // Compares the course start with the current time formatted down to the minute; a
            // result of 1 hides the score button, and any other result shows it.
            int i = TimeUtil.compare_date(starttime, TimeUtil.formatTime(TimeUtil.dateFormatYMDHM, currentTimeMillis));
            if (i == 1) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                // A record flag of "1" gives a filled button in the main colour with white text
                // and stroke width 1. Any other value, including null, gives a white button with a
                // width-2 outline in the tab text colour.
                if ("1".equals(isrecord)){
                    view.setText(mContext.getString(R.string.mi_yet_score));
                    view.setSolid(mContext.getResources().getColor(R.color.app_main_color));
                    view.setTextColor(mContext.getResources().getColor(R.color.white));
                    view.setStrokeWidth(1);
                    view.setStrokeColor(mContext.getResources().getColor(R.color.app_main_color));
                }else{
                    view.setText(mContext.getString(R.string.mi_not_score));
                    view.setSolid(mContext.getResources().getColor(R.color.white));
                    view.setTextColor(mContext.getResources().getColor(R.color.tab_text_color));
                    view.setStrokeWidth(2);
                    view.setStrokeColor(mContext.getResources().getColor(R.color.tab_text_color));
                }
            }

            // The listener is set on every bind, even when the button is GONE, and replaces the
            // previous one, so a recycled row always launches with the ttid of the item it
            // currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ttid = item.getTtid();
                    Intent intent = new Intent(mContext, ClassInputScoreActivity.class);
                    intent.putExtra("ttid",ttid);
                    mContext.startActivity(intent);
                }
            });



        }
    }

}
