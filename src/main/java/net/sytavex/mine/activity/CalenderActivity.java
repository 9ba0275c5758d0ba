/*
 * Shows a month calendar, with the courses of the selected day listed below it. Courses are
 * fetched one month at a time by a POST whose "time" field holds the month. Each response is
 * grouped by start day into calenderMap, and the month is recorded in calenderMonthList, so later
 * days of a loaded month are served from memory. Days that have courses get a marker saying
 * whether they fall before, after or on today. When no course matches, the list shows a single
 * placeholder bean of type -1, and an InputScoreEvent marks the matching course of the shown day
 * as recorded.
 */
package net.sytavex.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.event.InputScoreEvent;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.utils.util.TimeUtil;
import com.luojilab.component.basiclib.utils.util.TimeUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sytavex.mine.R;
import net.sytavex.mine.adapter.CalenderAdapter;
import net.sytavex.mine.api.MineApiConstant;
import net.sytavex.mine.bean.CourseBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CalenderActivity extends BaseActivity {

    private TopBar mTopBar;
    private CalendarView mCalendarView;
    private AppCompatTextView tv_calender_month;
    private RecyclerView mRv;

    /**
     * This holds the months already fetched, in dateFormatYM form. A month is added on its first
     * successful response, even when that response has no courses.
     */
    private List<String> calenderMonthList = new ArrayList<>();
    private CalenderAdapter calenderAdapter;
    private String monthday;
    /**
     * Calendar markers are keyed by Calendar.toString(). Entries build up across months and are
     * never removed.
     */
    private Map<String, Calendar> schemeCalendar = new HashMap<>();
    private List<CourseBean> nullCourseList;
    /**
     * Courses are stored per day, keyed by the dateFormatYMD form of each course's start time.
     */
    private Map<String,List<CourseBean>> calenderMap = new HashMap<>();
    /**
     * This is the list currently shown. It is the same object stored in calenderMap, so changes to
     * its items also change the cached data.
     */
    private List<CourseBean> courseBeans;

    @Override
    protected int getLayoutResId() {
        return R.layout.mi_calender_act;
    }

    @Override
    protected void initView() {
        findView();
        initTopBar();
        // The placeholder list and the adapter must exist before initData runs, because initData
        // calls setNewData on the adapter.
        initNullCalendar();
        initRv();
        initCalendar();
        // Starting from the current time means the current month is fetched and today's courses
        // are shown first.
        monthday = TimeUtils.millis2String(System.currentTimeMillis());
        initData(monthday);
        if (!TextUtils.isEmpty(monthday)) {
            String monthText = TimeUtil.getStringByFormat(monthday, TimeUtil.dateFormatYMofChinese);
            tv_calender_month.setText(monthText);
        }
    }

    private void initCalendar() {
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // A full date-time string is rebuilt from the picked year, month and day at
                // midnight, so that initData parses it the same way as the start-up value.
                monthday = TimeUtil.getStringByFormat(calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay() + " 00:00:00", TimeUtil.dateFormatYMDHMS);
                initData(monthday);
                tv_calender_month.setText(calendar.getYear()+"年"+calendar.getMonth()+"月");
            }
        });
    }

    private void findView() {
        mTopBar = findViewById(R.id.topBar);
        mCalendarView = findViewById(R.id.calendarView);
        tv_calender_month = findViewById(R.id.tv_calender_month);
        mRv = findViewById(R.id.rv);
    }

    private void initTopBar() {
        mTopBar.setCenterText(getSafeString(R.string.mi_my_calender));
    }

    private void initNullCalendar() {
        nullCourseList = new ArrayList<>();
        CourseBean bean = new CourseBean();
        // Type -1 marks the placeholder row shown when a day has no courses.
        bean.setType(-1);
        nullCourseList.add(bean);
    }

    private void initRv() {
        calenderAdapter = new CalenderAdapter(nullCourseList);
        mRv.setAdapter(calenderAdapter);
        mRv.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData(String monthday) {
        // The month string is used both as the cache key and as the request's time value.
        String requestTime = getStringByFormat(monthday,TimeUtil.dateFormatYM);
        // On a cache hit the month was loaded earlier, so the day's list is read from calenderMap
        // and no request is sent.
        if (calenderMonthList.contains(requestTime)){
            courseBeans = calenderMap.get(getStringByFormat(monthday,TimeUtil.dateFormatYMD));
            if (courseBeans == null || courseBeans.size() == 0) {
                calenderAdapter.setNewData(nullCourseList);
            } else {
                calenderAdapter.setNewData(courseBeans);
            }
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("time", requestTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<List<CourseBean>>> subscriber = new DefaultSubscriber<BaseResponse<List<CourseBean>>>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse<List<CourseBean>> response) {
                List<CourseBean> data = response.getData();
                // This is checked again when the response arrives. If two days of an unloaded
                // month are picked before the first reply, both requests run, and this flag makes
                // the later reply skip the grouping loop so courses are not added twice.
                boolean alreadyLoaded = calenderMonthList.contains(requestTime);
                if (!alreadyLoaded){
                    calenderMonthList.add(requestTime);
                }

                // An empty month is still marked as loaded above, so later days in it go straight
                // to the placeholder without a new request.
                if (data == null || data.size() == 0) {
                    calenderAdapter.setNewData(nullCourseList);
                    return;
                }

                for (int i = 0; !alreadyLoaded && i < data.size(); i++) {
                    CourseBean bean = data.get(i);
                    // Courses are grouped by start day, so two beans that start on the same day
                    // end up in one list under one key.
                    String dateKey = getStringByFormat(bean.getStarttime(),TimeUtil.dateFormatYMD);
                    List<CourseBean> list = calenderMap.get(dateKey);
                    if (list == null){
                        list = new ArrayList<>();
                        list.add(bean);
                        calenderMap.put(dateKey,list);
                    }else {
                        list.add(bean);
                    }
                }
                updateSchemeCalendar();
                // Here monthday is this request's parameter, which shadows the field. The list
                // therefore shows the day the request was made for, even if another day was picked
                // in the meantime.
                String dateKey = getStringByFormat(monthday,TimeUtil.dateFormatYMD);
                courseBeans = calenderMap.get(dateKey);
                // The whole marker map is passed in, so markers from earlier months stay visible.
                mCalendarView.setSchemeDate(schemeCalendar);
                if (courseBeans == null || courseBeans.size() == 0) {
                    calenderAdapter.setNewData(nullCourseList);
                } else {
                    calenderAdapter.setNewData(courseBeans);
                }
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(MineApiConstant.GET_CALENDAR_URL)
                .addJSONObjectBody(object)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<CourseBean>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    private com.haibin.calendarview.Calendar getSingleSchemeCalendar(int year, int month, int day, String content) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(content);
        return calendar;
    }

    public void updateSchemeCalendar() {

        Set<String> set = calenderMap.keySet();
        Iterator<String> iterator = set.iterator();

        // Today's midnight in milliseconds is found by formatting now as a day string and parsing
        // it back, so the comparisons ignore the time of day.
        long now = TimeUtil.getDatelongMills(TimeUtil.dateFormatYMD,TimeUtil.getStringByFormat(System.currentTimeMillis(),TimeUtil.dateFormatYMD));
        while (iterator.hasNext()) {
            String key = iterator.next();
            long timelong  = TimeUtil.getDatelongMills(TimeUtil.dateFormatYMD,key);
            // Keys are read at fixed offsets: the year from characters 0 to 3, the month from 5 to
            // 6 and the day from 8 to 9. So dateFormatYMD must give a four-digit year, a two-digit
            // month and a two-digit day, with one separator between them. A later day gets
            // "_after", an earlier one "_pre" and today "_now", and running this again for a day
            // replaces its entry.
            if (timelong > now) {
                schemeCalendar.put(getSingleSchemeCalendar(Integer.parseInt(key.substring(0,4)), Integer.parseInt(key.substring(5,7)), Integer.parseInt(key.substring(8,10)), "_after").toString(), getSingleSchemeCalendar(Integer.parseInt(key.substring(0,4)), Integer.parseInt(key.substring(5,7)), Integer.parseInt(key.substring(8,10)), "_after"));
            }else if(timelong < now){
                schemeCalendar.put(getSingleSchemeCalendar(Integer.parseInt(key.substring(0,4)), Integer.parseInt(key.substring(5,7)), Integer.parseInt(key.substring(8,10)), "_pre").toString(), getSingleSchemeCalendar(Integer.parseInt(key.substring(0,4)), Integer.parseInt(key.substring(5,7)), Integer.parseInt(key.substring(8,10)), "_pre"));
            }else {
                schemeCalendar.put(getSingleSchemeCalendar(Integer.parseInt(key.substring(0,4)), Integer.parseInt(key.substring(5,7)), Integer.parseInt(key.substring(8,10)), "_now").toString(), getSingleSchemeCalendar(Integer.parseInt(key.substring(0,4)), Integer.parseInt(key.substring(5,7)), Integer.parseInt(key.substring(8,10)), "_now"));
            }

        }
    }


    private String getStringByFormat(String timeStamp, String format) {
        // Any string that TimeUtil.toDate accepts is parsed and then formatted again, so full
        // date-times and day strings can both be reduced to month or day keys.
        return TimeUtil.getStringByFormat(TimeUtil.toDate(timeStamp).getTime(), format);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy, so the activity stops
        // receiving events once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void InputScoreSuccess(InputScoreEvent event) {
        if (event != null) {
            // Only the day currently shown is searched, and the search stops at the first course
            // with the event's ttid. Because the list is shared with calenderMap, the "1" flag
            // also stays in the cache.
            if (courseBeans != null && courseBeans.size() >0) {
                int ttid = event.getTtid();
                for (int i = 0; i < courseBeans.size(); i++) {
                    CourseBean item = courseBeans.get(i);
                    if (item.getTtid() == ttid){
                        item.setIsrecord("1");
                        calenderAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
