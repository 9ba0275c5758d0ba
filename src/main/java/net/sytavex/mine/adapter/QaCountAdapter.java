/*
 * Drives a statistics filter list with subject rows and a row holding a date-range picker. The
 * chosen range lives in two public string fields, both starting at today's date. The range row
 * changes them through preset radio buttons or date pickers, and subject rows read them when
 * clicked. Preset changes and subject clicks send the item and the range, converted by
 * TimeUtil.formatDate4, to the listener given to setOnItemClickListener; the look button calls
 * onLookClick.
 */
package net.sytavex.mine.adapter;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luojilab.component.basiclib.utils.util.TimeUtil;

import java.util.Date;
import java.util.List;

import net.sytavex.mine.R;
import net.sytavex.mine.activity.QaCountActivity;
import net.sytavex.mine.bean.ClassFolder;
import net.sytavex.mine.dropdown.TimePickerUtils;

public class QaCountAdapter extends BaseMultiItemQuickAdapter<ClassFolder, BaseViewHolder> {

    private static final int ITEM_TYPE_ONE = 1;
    private static final int ITEM_TYPE_TOW = 2;

    /**
     * Start of the selected range in dateFormatYMD2. It is shared by all rows and both pickers,
     * and is read again at each click rather than captured at bind time.
     */
    public String  nextDayFormat = TimeUtil.getNextDayFormat(0, TimeUtil.dateFormatYMD2);
    public String  lastDayOfWeek = TimeUtil.getNextDayFormat(0, TimeUtil.dateFormatYMD2);
    /**
     * Null until setOnItemClickListener is called; every callback checks it, so events are dropped
     * while no listener is set.
     */
    OnItemClickListener mClickListener;

    public QaCountAdapter(List<ClassFolder> data) {
        super(data);
        addItemType(ITEM_TYPE_ONE, R.layout.mi_item_subject_pop);
        addItemType(ITEM_TYPE_TOW, R.layout.mi_item_all_pop);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
       this.mClickListener =listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, ClassFolder item) {
        // Type 2 is the range row; any other type, including 1, is bound as a subject row.
        if (item.getType()==ITEM_TYPE_TOW){
            RadioGroup radioGroup = holder.getView(R.id.rg_time);
            TextView tv_custom = holder.getView(R.id.tv_custom);
            TextView tv_custom_upto = holder.getView(R.id.tv_custom_upto);
            TextView tvLook = holder.getView(R.id.tv_look);


            // The labels show the current field values at bind time, so a rebind after a preset or
            // picker change keeps the chosen dates.
            tv_custom.setText(nextDayFormat);
            tv_custom_upto.setText(lastDayOfWeek);

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // The adapter must be created with a QaCountActivity as its context, otherwise
                    // this cast throws when a preset is checked.
                    QaCountActivity activity = (QaCountActivity) mContext;
                    // Yesterday and today set start and end to the same day, at day offset -1 or
                    // 0. Last week and this week span the week start to week end that TimeUtil
                    // returns. An unmatched id leaves the range unchanged but still notifies the
                    // listener.
                    if(i == R.id.rb_yest){

                        activity.setTextDay(mContext.getString(R.string.mi_yest));

                        nextDayFormat = TimeUtil.getNextDayFormat(-1, TimeUtil.dateFormatYMD2);
                        lastDayOfWeek = TimeUtil.getNextDayFormat(-1, TimeUtil.dateFormatYMD2);
                    }else {
                        if(i == R.id.rb_today){

                            activity.setTextDay(mContext.getString(R.string.mi_today));

                            nextDayFormat = TimeUtil.getNextDayFormat(0, TimeUtil.dateFormatYMD2);
                            lastDayOfWeek = TimeUtil.getNextDayFormat(0, TimeUtil.dateFormatYMD2);
                        }else {
                            if(i == R.id.rb_last){

                                activity.setTextDay(mContext.getString(R.string.mi_last_week));

                                nextDayFormat = TimeUtil.lastMonday(TimeUtil.dateFormatYMD2);
                                lastDayOfWeek = TimeUtil.getLastSunday(TimeUtil.dateFormatYMD2);
                            }else {
                                if(i == R.id.rb_week){

                                    activity.setTextDay(mContext.getString(R.string.mi_week));

                                    nextDayFormat = TimeUtil.getFirstDayOfWeek(TimeUtil.dateFormatYMD2);
                                    lastDayOfWeek = TimeUtil.getLastDayOfWeek(TimeUtil.dateFormatYMD2);
                                }
                            }
                        }
                    }

                    tv_custom.setText(nextDayFormat);
                    tv_custom_upto.setText(lastDayOfWeek);

                    String startDate = TimeUtil.formatDate4(nextDayFormat);
                    String endDate = TimeUtil.formatDate4(lastDayOfWeek);
                    if (mClickListener != null){
                        // The range row's own item is passed, so on a preset change the listener
                        // receives this row rather than a subject.
                        mClickListener.onItemClick(item,startDate,endDate);
                    }

                }
            });

            tv_custom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Picking a custom date only updates the field and label. The next subject
                    // click sends it to the listener, and checking a preset replaces it.
                    showStartTime(tv_custom);
                }
            });
            tv_custom_upto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEndTime(tv_custom_upto);
                }
            });

            tvLook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null){
                        mClickListener.onLookClick();
                    }
                }
            });



        }else{
            holder.setText(R.id.tv_subject,item.getClassname());
            if (item.isChoose()){
                holder.setTextColor(R.id.tv_subject, mContext.getResources().getColor(R.color.app_main_color));
            }else{
                holder.setTextColor(R.id.tv_subject, mContext.getResources().getColor(R.color.app_main_text_color));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The range is read at click time, so a subject clicked after a date change is
                    // sent with the new dates.
                    String startDate = TimeUtil.formatDate4(nextDayFormat);
                    String endDate = TimeUtil.formatDate4(lastDayOfWeek);
                    if (mClickListener != null){
                        mClickListener.onItemClick(item,startDate,endDate);
                    }
                }
            });
        }


    }

    private void showStartTime(TextView tv_custom) {
        // The picker opens at the current start with an empty third argument, whereas showEndTime
        // passes the start date in that position.
        TimePickerUtils.showTimePicker(mContext, nextDayFormat, "", new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                nextDayFormat = TimeUtil.getStringByFormat(date,TimeUtil.dateFormatYMD2);
                tv_custom.setText(nextDayFormat);
            }
        });
    }
    private void showEndTime(TextView tv_custom_upto) {
        TimePickerUtils.showTimePicker(mContext, lastDayOfWeek, nextDayFormat, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                lastDayOfWeek = TimeUtil.getStringByFormat(date,TimeUtil.dateFormatYMD2);
                tv_custom_upto.setText(lastDayOfWeek);
            }
        });
    }

    /**
     * Only the handlers in convert call this, and the dates they pass have already gone through
     * TimeUtil.formatDate4.
     */
    public interface OnItemClickListener {
        void onItemClick(ClassFolder item, String startDate, String endDate);
        void onLookClick();
    }




}
