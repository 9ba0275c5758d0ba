/*
 * Shows a teacher's collected homework templates, split into tabs by subject. initView reads a
 * class-id list from the launching intent and posts an empty JSON body to the teacher-info
 * endpoint. The response's subjects become tabs in initTabLayout, which adds an all-subjects tab
 * first. It then builds one MyCollectionFragment per tab, each given the same class ids and its
 * own subject filter, and binds them to a ViewPager with a sliding tab strip. initTabLayout is
 * called only from request callbacks, so the tabs appear only once a response arrives.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.TeacherInfoClassBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity {

    /**
     * Keys shared with MyCollectionFragment, which reads both from its arguments bundle.
     */
    public static final String EXTRA_CLSID = "extra_clsid";
    public static final String EXTRA_SUBJECT = "extra_subject";

    private TopBar mTopbar;
    private SlidingTabLayout tabLayout;
    private ViewPager vp;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Class ids handed to every tab's fragment and put into request bodies; replaced by the intent
     * extra in initView.
     */
    private ArrayList<String> mClsids = new ArrayList<>();


    /**
     * Starts this screen with the given value stored under EXTRA_CLSID.
     */
    public static void goTo(Context context,String clsids){
        Intent intent = new Intent(context,MyCollectionActivity.class);
        intent.putExtra(EXTRA_CLSID,clsids);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initView() {
        mTopbar = findViewById(R.id.topbar);
        mTopbar.setCenterTextColor(R.color.color_3D505E);
        mTopbar.setCenterText(getSafeString(R.string.my_keep));

        // The ids are read before the request so that the fragments created in the callback
        // receive them.
        mClsids = getIntent().getStringArrayListExtra(EXTRA_CLSID);

        // Tab setup waits for this request's response instead of running here.
        getTeacherInfo();
    }


    /**
     * Posts the class ids as a JSON array, e.g. {"clsid":["a","b"]}, and builds the tabs directly
     * from the returned subject strings.
     */
    private void getSubjectList() {
        DefaultSubscriber<BaseResponse<List<String>>> subscriber = new DefaultSubscriber<BaseResponse<List<String>>>(this, false) {
            @Override
            protected void onSafeNext(BaseResponse<List<String>> response) {
                initTabLayout(response.getData());
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(subscriber);

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (String clsid : mClsids) {
                jsonArray.put(clsid);
            }
            jsonObject.put("clsid", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TEACHER_GETSUBJECTBYCLASS)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<String>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * 获取老师带教班级科目
     */
    private void getTeacherInfo() {
        DefaultSubscriber<BaseResponse<List<TeacherInfoClassBean>>> subscriber = new DefaultSubscriber<BaseResponse<List<TeacherInfoClassBean>>>(this, true) {
            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }

            @Override
            protected void onSafeNext(BaseResponse<List<TeacherInfoClassBean>> response) {
                // One subject per returned class entry, kept in response order; duplicates are not
                // merged, so two classes with the same subject give two tabs.
                List<String> subjects = new ArrayList<>();
                for (TeacherInfoClassBean teacherInfoClassBean : response.getData()) {
                    subjects.add(teacherInfoClassBean.getSubject());
                }
                initTabLayout(subjects);
            }
        };
        addDisposableObserver(subscriber);

        // The request body is an empty JSON object.
        JSONObject jsonObject = new JSONObject();


        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_HOMEWORKTEMPLATE_TEACHERINFO)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<TeacherInfoClassBean>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);



   }





    /**
     * title has one more slot than subjects because slot 0 holds the all-subjects tab. For
     * example, subjects [Math, English] give three titles and three fragments, the first with an
     * empty subject.
     */
    private void initTabLayout(List<String> subjects) {
        tabLayout = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);

        String[] title = new String[subjects.size()+1];
        title[0] = "全部科目";

        // The empty subject string marks the unfiltered tab; the fragment sends it as
        // filters.subject.
        fragments.add(MyCollectionFragment.newInstance(mClsids,""));

        for (int i = 0;i<subjects.size();i++){
            title[i+1] = subjects.get(i);
            fragments.add(MyCollectionFragment.newInstance(mClsids,subjects.get(i)));
        }

        // Returns the prebuilt fragments by position, so page index and title index line up.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        });
        // The tab strip pairs titles with adapter pages by index.
        tabLayout.setViewPager(vp, title);
        // Keeps every page alive off screen, so switching tabs does not destroy a loaded list.
        vp.setOffscreenPageLimit(fragments != null ? fragments.size() : 0);
    }


    @Override
    protected boolean fitsSystemWindows() {
        return false;
    }
}
