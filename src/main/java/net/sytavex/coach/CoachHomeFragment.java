/*
 * Builds the coach home screen: a tab strip and view pager whose pages and labels come from
 * getFragments and getTabNames, both branching on whether the user is an admin (one task page) or
 * not (class list and work list pages). initView wires the header controls: a class picker, the
 * message screen, a template shortcut and a work-assignment shortcut gated on a chosen class. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy; in between,
 * class-selection events rewrite the title text and the class id array that getClassNameList
 * sends. Each server call is an Rx2AndroidNetworking post whose subscriber is first passed to
 * addDisposableObserver, while the local class cache rewrite is held in mDisposable and cleared on
 * destroy.
 */
package net.sytavex.coach;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.allen.library.CircleImageView;
import com.bilibili.basicbean.event.ClassNameBean;
import com.bilibili.basicbean.event.ClassNameListEvent;
import com.bilibili.basicbean.event.UpdateAppBeanEvent;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.luojilab.component.basiclib.baseUI.BaseNoTopBarTabLayoutFragment;
import com.luojilab.component.basiclib.baserx.BaseNetResponse;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.manager.UserManager;
import com.luojilab.component.basiclib.utils.util.AppUtils;
import com.luojilab.component.basiclib.utils.util.SPUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.ConstantRequest;
import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.ClassInfoListBean;
import net.sytavex.coach.bean.ClassListBeansEvent;
import net.sytavex.coach.bean.SubjectBean;
import net.sytavex.coach.bean.SubjectClassListBean;
import net.sytavex.coach.bean.classservice.ClassListBean;
import net.sytavex.coach.options.PopupClassViewOption;
import net.sytavex.coach.options.PopupNoClassTipsViewOption;
import net.sytavex.coach.popupwindow.SelectClassPop;
import net.sytavex.coach.teacherview.TaskListFragment;
import net.sytavex.coach.teacherview.message.MessageGroupActivity;
import net.sytavex.coach.utils.ButtonUtils;
import net.sytavex.datacore.room.data.ClassBean;
import net.sytavex.datacore.room.repository.ClassRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachHomeFragment extends BaseNoTopBarTabLayoutFragment {

    /**
     * Latest selection from the class popup; it is cleared and refilled on each pick, then the
     * same list object is posted in a ClassNameListEvent.
     */
    ArrayList<ClassNameBean> mLists = new ArrayList<>();
    private AppCompatTextView tv_fab;
    private AppCompatImageView iv_placement_work;
    private AppCompatImageView iv_work_template;
    private LinearLayout ll_arrow;
    PopupClassViewOption popupClass;
    private PopupNoClassTipsViewOption popupNoClass;
    private CircleImageView ci_new_message;
    private AppCompatTextView tv_title;
    private FrameLayout fl_notifi_message;
    /**
     * Read by the work-assignment shortcut; while it is null or its class name is blank, the
     * shortcut shows a toast instead of opening the subject screen.
     */
    private ClassNameBean mClassNameBean;

    /**
     * Class picker opened from the arrow row in the header.
     */
    public SelectClassPop pop;
    /**
     * Holds the Room delete-and-insert chain so onDestroy can clear it; server subscribers go
     * through addDisposableObserver instead.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Ids of the classes picked in the last ClassListBeansEvent; refreshTaskList replaces it, and
     * getClassNameList sends it as "class_id". It stays an empty array until such an event
     * arrives.
     */
    JSONArray jsonArrayClsidList = new JSONArray();
    /**
     * Becomes true on the first ClassListBeansEvent and nothing here resets it, so every later
     * opening of the picker also calls refreshList.
     */
    private boolean isRefresh = false;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        pop = new SelectClassPop(mContext);
        tv_fab = rootView.findViewById(R.ViewIds.tv_fab);
        iv_placement_work = rootView.findViewById(R.ViewIds.iv_placement_work);
        iv_work_template = rootView.findViewById(R.ViewIds.iv_work_template);
        ci_new_message = rootView.findViewById(R.ViewIds.ci_new_message);
        tv_title = rootView.findViewById(R.ViewIds.tv_title);
        ll_arrow = rootView.findViewById(R.ViewIds.ll_arrow);
        fl_notifi_message = rootView.findViewById(R.ViewIds.fl_notifi_message);

        // Shows the picker anchored at the bottom; outside taps do not dismiss it.
        ll_arrow.setOnClickListener(v -> {
            pop.setPopupGravity(Gravity.BOTTOM);
            pop.setOutSideDismiss(false);
            pop.showPopupWindow();
            if (isRefresh) {
                pop.refreshList();
            }
        });
        fl_notifi_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageGroupActivity.goTo(view.getContext());
            }
        });
        // isFastDoubleClick drops rapid repeat taps so the template screen is not opened twice.
        iv_work_template.setOnClickListener(v -> {
            if (!ButtonUtils.isFastDoubleClick())
                TemplateUpdateActivity.goTo(requireActivity());
        });
        iv_placement_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before the check, so a name of "  " counts as blank and
                // shows the please-select toast; otherwise the chosen class id is handed on.
                if (mClassNameBean == null || mClassNameBean.getClassname().trim().equals("")) {
                    ToastUtils.showShort(getSafeString(R.string.please_select_grade));
                    return;
                }
                WorkSelectSubjectActivity.goTo(requireActivity(), mClassNameBean.getClass_id());
            }
        });
        // Popup for multi-class selection: full width, wrapped height, shown at the bottom; its
        // listener below turns the picked list into the title text.
        popupClass = new PopupClassViewOption(requireContext());
        popupClass.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPopupGravity(Gravity.BOTTOM);
        popupClass.setFitSize(true);
        popupClass.setOnItemClickListener(new PopupClassViewOption.OnItemClickListener() {
            @Override
            public void onItemClick(List<ClassNameBean> list) {
                // The list is copied into mLists before posting so subscribers of
                // ClassNameListEvent see the same selection as the title.
                mLists.clear();
                mLists.addAll(list);
                EventBus.getDefault().post(new ClassNameListEvent(mLists));
                // One picked item, or a first item named "全部", puts only the first name in the
                // title; otherwise the names are joined. For example, ["A","B","C"] gives "A,B,C".
                if (list.size() == 1 || list.get(0).getClassname().equals("全部")) {
                    tv_title.setText(list.get(0).getClassname());
                } else {
                    tv_title.setText("");
                    for (int i = 0; i < list.size(); i++) {
                        if (list.size() == 1) {
                            tv_title.setText(tv_title.getText().toString() + list.get(i).getClassname());
                        } else {
                            // A comma follows every name except the last, so no trailing comma is
                            // left.
                            if (i == list.size() - 1) {
                                tv_title.setText(tv_title.getText().toString() + list.get(i).getClassname());
                            } else {
                                tv_title.setText(tv_title.getText().toString() + list.get(i).getClassname() + ",");
                            }
                        }
                    }
                }
            }
        });
        // When the user is not logged in, the click opens the token-expiry screen with
        // REQUEST_CODE_RE_LOGIN and returns; a logged-in click does nothing more.
        tv_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = UserManager.Companion.isLogin();
                if (!isLogin) {
                    Navigate.Companion.gotoTokenExpireActivity(requireActivity(), ConstantRequest.REQUEST_CODE_RE_LOGIN);
                    return;
                }
            }
        });

        // Admins get no tab strip and neither shortcut, matching the single page from
        // getFragments; other users see the tabs and the template shortcut. Both roles fetch the
        // class list.
        if (UserManager.Companion.isAdmin()) {
            getTabLayout().setVisibility(View.GONE);
            iv_placement_work.setVisibility(View.GONE);
            iv_work_template.setVisibility(View.GONE);
            getClassNameList();
        } else {
            getTabLayout().setVisibility(View.VISIBLE);
            iv_placement_work.setVisibility(View.GONE);
            iv_work_template.setVisibility(View.VISIBLE);
            getClassNameList();
        }
        // The floating button is hidden for both roles, after its listener is set.
        tv_fab.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_coach_home_page;
    }

    @Override
    protected List<Fragment> getFragments() {
        // Pages must line up by index with getTabNames: one task page for admins, class list then
        // work list for others.
        List<Fragment> fragments = new ArrayList<>();
        if (UserManager.Companion.isAdmin()) {
            fragments.add(TaskListFragment.newInstance());
        } else {
            fragments.add(ClassListFragment.newInstance());
            fragments.add(WorkListFragment.newInstance());
        }
        return fragments;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected List<String> getTabNames() {
        // Same order and count as getFragments, so tab i labels page i; admins get one label,
        // others two.
        List<String> tabNames = new ArrayList<>();
        if (UserManager.Companion.isAdmin()) {
            tabNames.add(getSafeString(R.string.task));
        } else {
            tabNames.add(getSafeString(R.string.task));
            tabNames.add("作业管理");
        }
        return tabNames;
    }

    @Override
    protected ViewPager.OnPageChangeListener getViewPagerChangeListener() {
        // Keeps the tab strip in step when the pager is swiped; getTabSelectListener handles the
        // opposite direction. The null check covers a tab layout that is not there.
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CommonTabLayout tabLayout = getTabLayout();
                if (tabLayout == null) return;
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    /**
     * Posts a message type; on success it stores the current app version code under
     * "AppVersionCode", which setcid compares against later.
     */
    private void sysMessage(String type) {
        JSONObject params2 = new JSONObject();
        try {
            params2.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<BaseResponse>> defaultSubscriber = new DefaultSubscriber<BaseResponse<BaseResponse>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<BaseResponse> objectBaseResponse) {
                SPUtils.getInstance().put("AppVersionCode", AppUtils.getAppVersionCode());
            }

            @Override
            protected void _onError(WrapperException wrapperException) {
                super._onError(wrapperException);
            }
        };
        addDisposableObserver(defaultSubscriber);
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_PUSHMESSAGE_SYSMESSAGE)
                .addJSONObjectBody(params2)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<BaseResponse>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(defaultSubscriber);
    }

    /**
     * Sends the push client id. On success, a stored version code of 0 (nothing stored yet) sends
     * type "1", and a stored code lower than the current one sends "3". For example, stored 40
     * with current 42 sends "3", while an equal code sends nothing.
     */
    private void setcid() {
        JSONObject params2 = new JSONObject();
        try {
            params2.put("cid", PushManager.getInstance().getClientid(requireActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse<BaseResponse>> defaultSubscriber = new DefaultSubscriber<BaseResponse<BaseResponse>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<BaseResponse> objectBaseResponse) {
                int appVersionCode = SPUtils.getInstance().getInt("AppVersionCode", 0);
                if (appVersionCode == 0) {
                    sysMessage("1");
                } else {
                    int currentVersionCode = AppUtils.getAppVersionCode();
                    if (currentVersionCode > appVersionCode) {
                        sysMessage("3");
                    }
                }
            }

            @Override
            protected void _onError(WrapperException wrapperException) {
                super._onError(wrapperException);
            }
        };
        addDisposableObserver(defaultSubscriber);
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TEACHER_SETCID)
                .addJSONObjectBody(params2)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<BaseResponse>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(defaultSubscriber);
    }

    /**
     * Shows the new-message dot only when the response data is "1"; any other value, including
     * null, hides it, since the comparison is written as "1".equals(...).
     */
    private void hasnewmsg() {
        DefaultSubscriber<BaseResponse<String>> defaultSubscriber = new DefaultSubscriber<BaseResponse<String>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<String> objectBaseResponse) {
                if ("1".equals(objectBaseResponse.getData())) {
                    ci_new_message.setVisibility(View.VISIBLE);
                } else {
                    ci_new_message.setVisibility(View.GONE);
                }
            }

            @Override
            protected void _onError(WrapperException wrapperException) {
                super._onError(wrapperException);
            }
        };
        addDisposableObserver(defaultSubscriber);
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_PUSHMESSAGE_HASNEWMSG)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<String>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(defaultSubscriber);
    }

    /**
     * Posts the current class id array as "class_id". At initView time the array is empty unless a
     * ClassListBeansEvent has already arrived. Scheduling uses io_net_main, unlike the io_main
     * used by the other calls.
     */
    private void getClassNameList() {
        DefaultSubscriber<BaseNetResponse<SubjectBean>> optionListSubscriber = new DefaultSubscriber<BaseNetResponse<SubjectBean>>(requireActivity(), false) {
            @Override
            protected void onSafeNext(BaseNetResponse<SubjectBean> baseNetResponse) {
            }

            @Override
            protected void _onError(WrapperException wrapperException) {
                super._onError(wrapperException);
            }
        };
        addDisposableObserver(optionListSubscriber);
        JSONObject params2 = new JSONObject();
        try {
            params2.put("class_id", jsonArrayClsidList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post("https://api.school.example/app/teacher/subject_list")
                .addJSONObjectBody(params2)
                .build()
                .getParseObservable(new TypeToken<BaseNetResponse<SubjectBean>>() {
                })
                .compose(RxSchedulers.io_net_main())
                .subscribe(optionListSubscriber);
    }

    /**
     * Fetches the teacher's class info and mirrors it into the local Room class table. Null data
     * or an empty class list leaves the cache untouched.
     */
    private void getClassNameListNew() {
        DefaultSubscriber<BaseResponse<SubjectClassListBean>> optionListSubscriber = new DefaultSubscriber<BaseResponse<SubjectClassListBean>>(getActivity(), false) {
            @Override
            protected void onSafeNext(BaseResponse<SubjectClassListBean> subjectBaseResponse) {

                if (subjectBaseResponse.getData() != null && !subjectBaseResponse.getData().getClass_info().isEmpty()) {
                    // 缓存一份本地
                    List<ClassBean> classBeans =new ArrayList<>();
                    List<ClassInfoListBean> data1 = subjectBaseResponse.getData().getClass_info();
                    for(ClassInfoListBean cls:data1){
                        // Each cached row carries the class id converted to a string, the class
                        // name and three empty strings.
                        classBeans.add(new ClassBean(String.valueOf(cls.getClass_id()),cls.getClass_name(),"","",""));
                    }
                    // andThen starts the insert only after delAll completes, so the table ends up
                    // holding exactly the fetched classes. The Room work runs on the io scheduler,
                    // and both outcomes are only logged.
                    mDisposable.add(
                    ClassRepository.Companion.delAll(requireContext())
                            .andThen(ClassRepository.Companion.insertAll(requireContext(), classBeans))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> Log.e("CoachHome", "onComplete"),
                                    throwable -> Log.e("CoachHome","Unable to update",throwable))
                    );
                }
            }
            @Override
            protected void _onError(WrapperException wrapperException) {
                super._onError(wrapperException);
            }
        };
        addDisposableObserver(optionListSubscriber);
        JSONObject params2 = new JSONObject();
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TEACHER_LECTURE_INFO)
                .addJSONObjectBody(params2)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<SubjectClassListBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(optionListSubscriber);
    }

    @Override
    protected OnTabSelectListener getTabSelectListener() {
        // Tab taps move the pager to the same index; a missing pager makes the tap a no-op.
        // Reselecting a tab does nothing.
        return new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                ViewPager viewPager = getViewPager();
                if (viewPager == null) return;
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        };
    }

    /**
     * Clearing mDisposable stops the cache chain from calling back; unregistering balances the
     * EventBus registration done in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDisposable.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns -1 when the pager does not exist, otherwise the selected page index.
     */
    public int getCurrentItem() {
        ViewPager vp = getViewPager();
        if (vp == null) return -1;
        return vp.getCurrentItem();
    }

    /**
     * Runs on the main thread and forwards the event to updateAppBean, which posts a
     * download-count report.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAppBeanEvent(UpdateAppBeanEvent event) {
        updateAppBean(event);
    }

    /**
     * Both this method and refreshTaskList subscribe to ClassListBeansEvent, so each post updates
     * both the title and the id array. Names are comma-joined, for example "A,B" for two classes;
     * a null or empty list shows "全部".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateClassName(ClassListBeansEvent event) {
        StringBuilder stringBuilder = new StringBuilder();
        if (event.getClassListBeans() != null && event.getClassListBeans().size() > 0) {
            for (int i = 0; i < event.getClassListBeans().size(); i++) {
                if (i == event.getClassListBeans().size() - 1) {
                    stringBuilder.append(event.getClassListBeans().get(i).getClass_name());
                } else {
                    stringBuilder.append(event.getClassListBeans().get(i).getClass_name() + ",");
                }
            }
        } else {
            stringBuilder.append("全部");
        }
        tv_title.setText(stringBuilder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTaskList(ClassListBeansEvent event) {
        // 刷新任务列表
        isRefresh = true;
        // A fresh array is built on each event so ids from an earlier selection do not linger; a
        // null or empty list leaves it empty.
        jsonArrayClsidList = new JSONArray();
        if (event.getClassListBeans() != null && event.getClassListBeans().size() > 0) {
            for (ClassListBean classListBean : event.getClassListBeans()) {
                jsonArrayClsidList.put(classListBean.getClass_id());
            }
        }
    }

    /**
     * Reports the event's new version with a fixed ptype of "31"; the success callback leaves the
     * response unused.
     */
    private void updateAppBean(UpdateAppBeanEvent event) {
        DefaultSubscriber<BaseResponse<BaseResponse>> optionListSubscriber = new DefaultSubscriber<BaseResponse<BaseResponse>>(requireActivity(), false) {
            @Override
            protected void _onError(WrapperException wrapperException) {
                super._onError(wrapperException);
            }

            @Override
            protected void onSafeNext(BaseResponse<BaseResponse> objectBaseResponse) {

            }
        };
        addDisposableObserver(optionListSubscriber);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", event.getNewVersion());
            jsonObject.put("ptype", "31");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_PRODUCT_DOWNLOADCOUNT)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<BaseResponse>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(optionListSubscriber);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, before the view exists, so events posted while the
        // view is being built are still received; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }
}
