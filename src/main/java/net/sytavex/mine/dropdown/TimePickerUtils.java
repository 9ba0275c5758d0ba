/*
 * Shows a picker with year, month and day columns whose range and starting selection come from
 * optional date strings parsed with TimeUtil.dateFormatYMD2; the chosen date goes back through the
 * caller's OnTimeSelectListener.
 */
package net.sytavex.mine.dropdown;

import android.content.Context;
import android.text.TextUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.luojilab.component.basiclib.utils.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;

public class TimePickerUtils {

    /**
     * Both strings may be null or empty: an empty startTime falls back to a fixed lower bound, and
     * an empty curTime leaves the starting selection at the moment the picker opens.
     */
    public static void showTimePicker(Context context, String curTime, String startTime, final OnTimeSelectListener selectListener) {
        //控制时间范围
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();

        // Calendar months are zero-based, so the fallback start date uses month 0, which is
        // January.
        if (!TextUtils.isEmpty(startTime)) {
            Date sTime = TimeUtil.getDateByFormat(startTime, TimeUtil.dateFormatYMD2);
            startDate.setTime(sTime);
        } else {
            //起始时间
            startDate.set(2014, 0, 23);
        }
        // selectedDate keeps the Calendar.getInstance() time unless curTime holds a parsable date.
        if (!TextUtils.isEmpty(curTime)) {
            Date cTime = TimeUtil.getDateByFormat(curTime, TimeUtil.dateFormatYMD2);
            selectedDate.setTime(cTime);
        }
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE), startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE));

        //结束时间
        endDate.set(TimeUtil.getYear(), TimeUtil.getMonth(), TimeUtil.getDay());

        //时间选择器
        TimePickerView pvCustomTime = new TimePickerBuilder(context, selectListener)
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                .setLabel("年", "月", "日", "", "", "")
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
        // The hour, minute and second columns are switched off, and setRangDate keeps any choice
        // between startDate and the TimeUtil-derived endDate.
        pvCustomTime.show();
    }
}
