/*
 * Two-step screen for assigning homework. Step one shows three tab pages in a ViewPager: a
 * description page and two resource pages built with WORK_WK and WORK_RESCOURCE. The public reList
 * and wkList hold chosen ids that are read when the request is built. The bottom button first
 * checks the homework name and loads PublishToClassFragment, moving curStep to STEP_PUBLISH.
 * Pressed again, it collects file ids, the publish and end times and class ids, uploads any
 * description images, then posts the request and finishes. Pressing back resets the step to
 * choosing files.
 */
package net.sytavex.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bilibili.basicbean.img.ImageBean;
import com.bilibili.basicbean.upload.UploadedImage;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseSupportActivity;
import com.luojilab.component.basiclib.baseUI.IHomeworkFragment;
import com.luojilab.component.basiclib.baseUI.entity.TabEntity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.constant.Constant;
import com.luojilab.component.basiclib.manager.UserManager;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.MultiUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.homework.R;
import net.sytavex.homework.api.HomeWorkApiConstant;
import net.sytavex.homework.bean.PublishHomeworkRequestBean;
import net.sytavex.homework.fragment.ClassRescourceFragment;
import net.sytavex.homework.fragment.FillDescriptionFragment;
import net.sytavex.homework.fragment.PublishToClassFragment;
import net.sytavex.homework.utils.EventBusUtils;

import timber.log.Timber;

/**
 * <pre>
 *     desc   : 布置作业
 * </pre>
 */
public class ArrangeWorkActivity extends BaseSupportActivity {

    private static final String TAG = "ArrangeWorkActivity";
    /**
     * curStep holds one of these two values and decides what the bottom button does.
     */
    private static final int STEP_CHOOSE_FILE = 0;
    private static final int STEP_PUBLISH = 1;
    private CommonTabLayout tabLayout;
    private ViewPager vp;
    private TopBar topbar;
    private View view_line;
    /**
     * Read from the launch intent and passed to both resource pages.
     */
    private int preLevel;
    private String createFlag;
    private List<String> tabNames;
    /**
     * instantiateItem replaces entries with the instances the fragment manager really shows, so
     * fragments.get(0) reaches the live description page.
     */
    private List<IHomeworkFragment> fragments;
    /**
     * reList holds ids sent as WORK_RESCOURCE files and wkList ids sent as WORK_WK files. Each is
     * parsed with Integer.valueOf on publish, so a non-numeric id throws NumberFormatException.
     */
    public List<String> reList = new ArrayList<>();
    public List<String> wkList = new ArrayList<>();
    private int curStep = STEP_CHOOSE_FILE;
    /**
     * Index of the tab and page shown first; it defaults to 0.
     */
    private int tabTag;
    protected TextView tv_bt;

    /**
     * Writes the extras under the keys getIntentData reads. "tag_string" is not set here, so
     * createFlag stays null for intents built by this method.
     */
    public static Intent getLaunchIntent(Context context, int level, int tag) {
        Intent intent = new Intent(context, ArrangeWorkActivity.class);
        intent.putExtra("tag_level", level);
        intent.putExtra("tag_tab", tag);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ho_fragment_tablayout;
    }

    @Override
    protected void initView() {
        // The order matters. getFragments reads preLevel, so intent data comes first. findView
        // must run before initTab and initVp use the views. initTab returns early if fragments is
        // still null.
        getIntentData();
        findView();
        initFragments();
        initTab();
        initVp();
        initClickListener();
        // The screen is fully built before this, so it stays open beneath the login activity.
        if (!UserManager.Companion.isLogin()) {
            Navigate.Companion.gotoLoginActivity();
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        preLevel = intent.getIntExtra("tag_level", 0);
        createFlag = intent.getStringExtra("tag_string");
        tabTag = intent.getIntExtra("tag_tab", 0);
    }

    private void initClickListener() {
        tv_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Step one: the name is required before moving to class and date selection.
                if (curStep == STEP_CHOOSE_FILE) {
                    // Index 0 is always the description page, and an empty or null name stops here
                    // with a toast.
                    String homeworkName = fragments.get(0).getHomeworkName();
                    if (TextUtils.isEmpty(homeworkName)) {
                        ToastUtils.showShort(getString(R.string.please_input_homework_name));
                        return;
                    }
                    //跳转到选择班级，选择日期页
                    if (findFragment(PublishToClassFragment.class) == null) {
                        loadRootFragment(R.id.fragment, PublishToClassFragment.newInstance());
                        if (topbar != null) {
                            topbar.setCenterText(getString(R.string.publsh_homework));
                        }
                        curStep = STEP_PUBLISH;
                    }
                } else {
                    //发布作业
                    //选择作业和微课
                    PublishHomeworkRequestBean bean = new PublishHomeworkRequestBean();
                    getChooseMicroLessonAndRes(bean);
                }
            }
        });
    }


    /**
     * The description, with an empty image list, is attached to the request before uploading. The
     * upload callbacks then add into the same list the request already holds.
     */
    private void FillDescAndUploadImage(final PublishHomeworkRequestBean requestBean) {
        final PublishHomeworkRequestBean.Description description = new PublishHomeworkRequestBean.Description();
        List<PublishHomeworkRequestBean.Image> images = new ArrayList<>();
        description.setImages(images);
        requestBean.setDescription(description);

        IHomeworkFragment fragment = fragments.get(0);
        List<ImageBean> imageBeanList = fragment.getImages();

        List<String> imagePathList = new ArrayList<>();
        // A null or empty image list gives no paths, so the request is posted straight away.
        if (imageBeanList != null && !imageBeanList.isEmpty()) {
            for (ImageBean imageBean : imageBeanList) {
                imagePathList.add(imageBean.imgUrl);
            }
        }
        String desc = fragment.getHomeworkDesc();
        String name = fragment.getHomeworkName();
        // A null description is sent as an empty string, while the title is sent as read.
        description.setText(TextUtils.isEmpty(desc) ? "" : desc);
        requestBean.setTitle(name);

        // Each image is uploaded as JPG using the signature URL. publishHomework runs only from
        // onUploadFinish, after all single-file callbacks.
        if (imagePathList.size() > 0) {
            new MultiUploaderBuilder()
                    .setFilePathList(imagePathList)
                    .setAllFileType(FileType.JPG)
                    .setSignatureUrl(HomeWorkApiConstant.HOMEWORK_IMAGES_SIGNATURE)
                    .setOnUploadListener(new DefaultUploadProgressListener(this) {
                        @Override
                        public void onUploadSingleFinish(int index, FileType fileType, String response) {
                            super.onUploadSingleFinish(index, fileType, response);
                            Timber.d(response);
                            BaseResponse<UploadedImage> baseResponse = new Gson().fromJson(response,
                                    new TypeToken<BaseResponse<UploadedImage>>() {
                                    }.getType());
                            UploadedImage uploadedImage = baseResponse == null ? null : baseResponse.getData();
                            // A response without data is skipped. For example, three images with
                            // one empty response leave two Image entries in the request.
                            if (uploadedImage == null) {
                                return;
                            }
                            // Constructor order is file id, path, height, width.
                            PublishHomeworkRequestBean.Image image = new PublishHomeworkRequestBean.Image(uploadedImage.getFileid(), uploadedImage.getPath(), uploadedImage.getHeight(), uploadedImage.getWidth());
                            description.getImages().add(image);
                        }

                        @Override
                        public void onUploadFinish() {
                            super.onUploadFinish();
                            publishHomework(requestBean);
                        }
                    }).build().upload();
        } else {
            publishHomework(requestBean);
        }
    }

    private void publishHomework(PublishHomeworkRequestBean bean) {
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            public void onSafeNext(BaseResponse baseResponse) {
                Timber.d(baseResponse.getMsg());
                EventBusUtils.postHomeworkPublish();
                finish();
            }
        };
        // The subscriber is registered with the activity before the request subscribes to it.
        addDisposableObserver(subscriber);
        // POSTs the bean as a JSON body and parses the reply into a raw BaseResponse.
        Rx2AndroidNetworking.post(HomeWorkApiConstant.API_CREATE_HOMEWORK)
                .addApplicationJsonBody(bean)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    //选择作业和微课
    private void getChooseMicroLessonAndRes(PublishHomeworkRequestBean bean) {
        // A fresh list each time stops repeated presses from piling up entries from earlier
        // attempts. Resource files are added before WK files.
        bean.setData(new ArrayList<>());
        if (null != reList && reList.size() > 0) {
            List<PublishHomeworkRequestBean.HomeworkFile> homeworkFiles = bean.getData();
            for (int i = 0; i < reList.size(); i++) {
                String id = reList.get(i);
                PublishHomeworkRequestBean.HomeworkFile l = new PublishHomeworkRequestBean.HomeworkFile(Constant.WORK_RESCOURCE, Integer.valueOf(id));
                homeworkFiles.add(l);
            }
        }
        if (null != wkList && wkList.size() > 0) {
            List<PublishHomeworkRequestBean.HomeworkFile> homeworkFiles = bean.getData();
            for (int i = 0; i < wkList.size(); i++) {
                String id = wkList.get(i);
                PublishHomeworkRequestBean.HomeworkFile l = new PublishHomeworkRequestBean.HomeworkFile(Constant.WORK_WK, Integer.valueOf(id));
                homeworkFiles.add(l);
            }
        }
        // This branch only runs once curStep is STEP_PUBLISH, which is set only after
        // PublishToClassFragment is loaded.
        IHomeworkFragment fragment = findFragment(PublishToClassFragment.class);
        String publishTime = fragment.getPublishTime();
        String endTime = fragment.getEndTime();
        List<String> list = fragment.getChooseClsid();

        // Checks run in order: publish time, end time, then classes. The first missing one shows
        // its toast and stops before any upload.
        if (TextUtils.isEmpty(publishTime)) {
            ToastUtils.showShort(getString(R.string.please_choose_publish_time));
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            ToastUtils.showShort(getString(R.string.please_choose_close_time));
            return;
        }
        if (list == null || list.size() == 0) {
            ToastUtils.showShort(getString(R.string.please_choose_publish_class));
            return;
        }
        bean.setStarttime(publishTime);
        bean.setEndtime(endTime);
        // Class ids are turned into Integers in the order the fragment returned them.
        List<Integer> classEs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String clsId = list.get(i);
            classEs.add(Integer.valueOf(clsId));
        }
        bean.setClsid(classEs);
        FillDescAndUploadImage(bean);
    }

    /**
     * Builds the button label from the two list sizes. Example: wkList 2 and reList 3 give
     * ho_issue_work + "(2" + work_weike + " 3" + work_weike_resource + ")". Only wkList 2 gives
     * "(2" + work_weike + ")", and both empty give the plain label. The button is always left
     * visible.
     */
    public void getListSize() {
        if (reList.size() == 0 && wkList.size() != 0) {
            setBottonText(true, getResources().getString(R.string.ho_issue_work) + "(" + wkList.size() + getResources().getString(R.string.work_weike) + ")");
        } else if (wkList.size() == 0 && reList.size() != 0) {
            setBottonText(true, getResources().getString(R.string.ho_issue_work) + "(" + reList.size() + getResources().getString(R.string.work_weike_resource) + ")");
        } else if (reList.size() == 0 && wkList.size() == 0) {
            setBottonText(true, getResources().getString(R.string.ho_issue_work));
        } else {
            setBottonText(true, getResources().getString(R.string.ho_issue_work) + "(" + wkList.size() + getResources().getString(R.string.work_weike) + " " + reList.size() + getResources().getString(R.string.work_weike_resource) + ")");
        }
    }

    private void initVp() {
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return (Fragment) fragments.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // FragmentPagerAdapter may return an existing fragment instead of calling getItem.
                // Storing it keeps fragments pointing at the attached instances. The cast requires
                // every page to implement IHomeworkFragment.
                fragments.set(position, (IHomeworkFragment) item);
                return item;
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

        });
        vp.addOnPageChangeListener(getViewPagerChangeListener());
        //设置ViewPager生成多个view
        if (fragments != null) {
            // A limit of 3 keeps all pages alive, so text typed on the description page survives
            // tab switches.
            vp.setOffscreenPageLimit(fragments.size());
        }
        // ViewPager clamps an out-of-range tabTag to the valid page range.
        vp.setCurrentItem(tabTag);
    }

    private void initTab() {
        if (fragments == null) {
            return;
        }
        tabNames = getTabNames();
        if (tabNames == null) {
            return;
        }
        ArrayList<CustomTabEntity> list = new ArrayList<>();
        for (int i = 0; i < tabNames.size(); i++) {
            // Tabs are text-only: both icon ids are passed as 0.
            list.add(new TabEntity(tabNames.get(i), 0, 0));
        }
        tabLayout.setTabData(list);
        tabLayout.setOnTabSelectListener(getTabSelectListener());
        tabLayout.setCurrentTab(tabTag);
    }

    private void initFragments() {
        fragments = getFragments();
    }


    /**
     * 获取视图id
     */
    private void findView() {
        tabLayout = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
        topbar = findViewById(R.id.topbar);
        view_line = findViewById(R.id.view_line);
        tv_bt = findViewById(R.id.tv_bt);
        // initTopView sets view_line and tv_bt, so it must run after they are found.
        initTopView(topbar);
    }

    protected void setLineVis(boolean visibility) {
        if (visibility) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
    }

    public void setBottonText(boolean visibility, String text) {
        if (visibility) {
            tv_bt.setVisibility(View.VISIBLE);
            tv_bt.setText(text);
        } else {
            tv_bt.setVisibility(View.GONE);
        }
    }

    /**
     * Position 0 must stay the description page, because the button handler and image upload read
     * fragments.get(0). The tab names from R.array.home_work_tab must follow this order.
     */
    protected List<IHomeworkFragment> getFragments() {
        List<IHomeworkFragment> fragmentList = new ArrayList<>();
        fragmentList.add(FillDescriptionFragment.newInstance());
        fragmentList.add(ClassRescourceFragment.newInstance(preLevel, Constant.WORK_WK));
        fragmentList.add(ClassRescourceFragment.newInstance(preLevel, Constant.WORK_RESCOURCE));
        return fragmentList;
    }

    protected List<String> getTabNames() {
        List<String> list = new ArrayList<>();
        String[] tabNames = getResources().getStringArray(R.array.home_work_tab);
        for (int i = 0; i < tabNames.length; i++) {
            list.add(tabNames[i]);
        }
        return list;
    }

    protected ViewPager.OnPageChangeListener getViewPagerChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pPosition) {
                tabLayout.setCurrentTab(pPosition);
            }

            @Override
            public void onPageScrolled(int pPosition, float pPositionOffset, int pPositionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int pState) {
            }
        };
    }

    protected OnTabSelectListener getTabSelectListener() {
        return new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                vp.setCurrentItem(i);
                // The soft keyboard is hidden on every tab switch, so it does not stay open over
                // pages without text input.
                KeyboardUtils.hideSoftInput(ArrangeWorkActivity.this);
            }

            @Override
            public void onTabReselect(int i) {

            }
        };
    }

    protected void initTopView(TopBar topBar) {
        topBar.setCenterText(getString(R.string.ho_arrange_work));
        setLineVis(true);
        setBottonText(true, getString(R.string.ho_issue_work));
    }


    @Override
    public void onBackPressed() {
        // The step and title are reset after the default back handling, whatever that handling
        // did.
        super.onBackPressed();
        curStep = STEP_CHOOSE_FILE;
        Timber.d("onBackPressedSupport" + curStep);
        if (topbar != null) {
            topbar.setCenterText(getString(R.string.ho_arrange_work));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
