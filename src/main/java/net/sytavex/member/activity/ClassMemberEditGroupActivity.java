/*
 * Screen for creating or editing a member group of a class: a zero group id from the launch intent
 * means create mode, and any other id means edit or dissolve. initView wires the views, reads the
 * intent, builds a four-column sectioned grid with a header holding the logo and name, and loads
 * the first page of members. Pull-to-refresh and load-more page through the same request using the
 * shared start offset. Saving validates the input, uploads a newly picked logo if there is one,
 * then posts a create or edit request whose member ids come from the adapter's selection lists.
 * isCreate carries that choice across the asynchronous upload, and each success posts a
 * ClassMemberGroupEvent and finishes.
 */
package net.sytavex.member.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bilibili.basicbean.event.ClassMemberGroupEvent;
import com.bilibili.basicbean.upload.UploadedImage;
import com.classic.common.MultipleStatusView;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.ClearEditText;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baseView.universaladapter.XRecyclerView;
import com.luojilab.component.basiclib.baseView.universaladapter.recyclerview.support.SectionAdapter;
import com.luojilab.component.basiclib.baseView.universaladapter.recyclerview.support.SectionSupport;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.builder.MixUploaderBuilder;
import com.luojilab.component.basiclib.network.upload.dialog.DefaultUploadProgressListener;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.member.R;
import net.sytavex.member.adapter.EditGroupNewAdapter;
import net.sytavex.member.api.MeApiConstant;
import net.sytavex.member.bean.GroupRequest;
import net.sytavex.member.bean.Members;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassMemberEditGroupActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Request code passed to the image picker and matched again in onActivityResult.
     */
    private static final int REQUEST_CHOOSE_ME_IMAGE = 8;

    private SmartRefreshLayout srf;
    private XRecyclerView mRv;
    private MultipleStatusView mMsv;
    private TopBar mTopBar;
    private SuperTextView mTvEditGroup;
    private SuperTextView mTvModifyGroup;
    private LinearLayout mLlBtGroup;

    /**
     * Initial, empty item list handed to the adapter when initRcy builds it.
     */
    private List<Members> membersList = new ArrayList<>();

    /**
     * Builds the intent that getIntentData reads back, so the extra keys must match there; passing
     * id 0 opens the screen in create mode.
     */
    public static Intent getLaunchIntent(Context context, int clsid, int id, String name, String logo) {
        Intent intent = new Intent(context, ClassMemberEditGroupActivity.class);
        intent.putExtra("clsid", clsid);
        intent.putExtra("tag_group_id", id);
        intent.putExtra("tag_name", name);
        intent.putExtra("tag_url", logo);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.me_member_edit_group_activity;
    }

    @Override
    protected void initView() {
        // Order matters: findView must run before initTopView and initRcy, which use the found
        // views. getIntentData must run before both, because they read groupid. initRcy must
        // precede getGroupDetail, whose response handler uses editGroupAdapter.
        findView();
        getIntentData();
        initTopView();

        initRcy();
        initSmartRefreshLayout();
        getGroupDetail();


    }

    private void findView() {
        mTopBar = findViewById(R.id.topBar);
        mRv = findViewById(R.id.rv);
        mMsv = findViewById(R.id.msv);
        srf = findViewById(R.id.srf);
        mTvEditGroup = findViewById(R.id.tv_edit_group);
        mTvModifyGroup = findViewById(R.id.tv_modify_group);
        mLlBtGroup = findViewById(R.id.ll_bt_group);
        mTvEditGroup.setOnClickListener(this);
        mTvModifyGroup.setOnClickListener(this);

        // The loading state stays until a successful response calls showContent or showEmpty.
        mMsv.showLoading();
    }

    /**
     * Offset of the next page to request; onRefresh resets it to 0 and each non-empty page
     * advances it by its size, e.g. two pages of 20 give 40.
     */
    private int start = 0;

    private EditGroupNewAdapter editGroupAdapter;

    /**
     * Fetches one page of members at offset start for this class and group. The response handler
     * replaces or appends depending on whether the refresh layout is currently refreshing.
     */
    private void getGroupDetail() {

        JSONObject object = new JSONObject();
        try {
            object.put("clsid", clsid);
            object.put("groupid", groupid);
            object.put("start", start);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DefaultSubscriber<BaseResponse<List<Members>>> subscriber = new DefaultSubscriber<BaseResponse<List<Members>>>(this, false) {
            @Override
            public void onSafeNext(BaseResponse<List<Members>> response) {
                int total = response.getTotal();

                mLlBtGroup.setVisibility(View.VISIBLE);

                List<Members> dataList = response.getData();
                mMsv.showContent();
                // A first page rebuilds the set of ids already in this group, so a refresh does
                // not keep ids from the previous load.
                if (start == 0) {
                    editGroupAdapter.getNotDeleteUserList().clear();
                }
                if (dataList != null && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        Members data = dataList.get(i);
                        int groupid = data.getGroupid();
                        // Group id 0 marks members in no group; they get a localized section name.
                        if (groupid == 0) {
                            data.setGroupname(getString(R.string.no_group_member));
                        }
                        // Only the first name seen for a group id is kept, and that name is what
                        // getTitle returns for the section header.
                        if (editGroupAdapter.getGroupIdToNameMap().get(groupid) == null) {
                            editGroupAdapter.getGroupIdToNameMap().put(groupid, data.getGroupname());
                        }
                        // Members already in the group being edited are recorded as kept; in
                        // create mode this.groupid is 0, so nothing is added here.
                        if (groupid != 0 && groupid == ClassMemberEditGroupActivity.this.groupid) {
                            editGroupAdapter.getNotDeleteUserList().add(data.getUserid());
                        }
                    }
                    start += dataList.size();
                    // The initial load from initView is not in the Refreshing state, so it takes
                    // the append branch into the empty adapter; only a pull refresh replaces the
                    // list.
                    if (srf.getState() == RefreshState.Refreshing) {
                        srf.finishRefresh();
                        editGroupAdapter.replaceAll(dataList);

                    } else {
                        srf.finishLoadMore();
                        editGroupAdapter.addAll(dataList);
                    }

                    // E.g. total 50 with pages of 20: after two pages start is 40 < 50, so
                    // load-more stays on; after the third page start is 50 and it turns off.
                    if (start < total) {
                        srf.setEnableLoadMore(true);

                    } else {
                        srf.setEnableLoadMore(false);
                    }
                } else {
                    // A null or empty page clears the whole list on refresh and keeps it on
                    // load-more.
                    if (srf.getState() == RefreshState.Refreshing) {
                        srf.finishRefresh();
                        editGroupAdapter.clear();
                    } else {
                        srf.finishLoadMore();
                    }
                }
                // With no items at all, both gestures are disabled, the action buttons are hidden
                // and the empty view is shown.
                if (editGroupAdapter.getAll().size() == 0) {
                    srf.setEnableRefresh(false);
                    srf.setEnableLoadMore(false);

                    mLlBtGroup.setVisibility(View.GONE);

                    mMsv.showEmpty();
                }
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(MeApiConstant.ME_GROUP_DETAIL)
                .addJSONObjectBody(object)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<Members>>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Set by onClick before an upload, so that onUploadFinish knows whether to create or edit once
     * the logo URL is known.
     */
    private boolean isCreate = false;

    /**
     * Sends a create request with the trimmed name, the adapter's newly added user ids and the
     * uploaded logo URL. On success it shows the stored logo, notifies listeners through EventBus
     * and closes.
     */
    private void createGroup(String url) {
        GroupRequest request = new GroupRequest();
        request.setClsid(clsid);
        request.setGroupname(et_name.getText().toString().trim());
        request.setUserids(editGroupAdapter.getAddUserList());
        request.setLogo(url);
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(ClassMemberEditGroupActivity.this, true) {
            @Override
            public void onSafeNext(BaseResponse response) {
                ToastUtils.showShort(getString(R.string.create_success));
                ImageLoadUtils.display(iv_group_logo, logo);
                EventBus.getDefault().post(new ClassMemberGroupEvent(ClassMemberGroupEvent.CREATE_CLASS_GROUP_SUCCESS));
                finish();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(MeApiConstant.ME_CREATE_GROUP)
                .addApplicationJsonBody(request)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * The request carries the membership as one list: the ids kept from the loaded pages followed
     * by the ids newly added in the adapter. The url is either the freshly uploaded path or the
     * unchanged logo from the intent.
     */
    private void editGroup(String url) {
        List<Integer> userIds = new ArrayList<>();
        userIds.addAll(editGroupAdapter.getNotDeleteUserList());
        userIds.addAll(editGroupAdapter.getAddUserList());
        GroupRequest request = new GroupRequest();
        request.setGroupid(groupid);
        request.setGroupname(et_name.getText().toString().trim());
        request.setUserids(userIds);
        request.setLogo(url);
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(ClassMemberEditGroupActivity.this, true) {
            @Override
            public void onSafeNext(BaseResponse response) {
                ToastUtils.showShort(getString(R.string.modify_success));
                EventBus.getDefault().post(new ClassMemberGroupEvent(ClassMemberGroupEvent.MODIFY_CLASS_GROUP_SUCCESS));
                finish();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(MeApiConstant.ME_EDIT_GROUP)
                .addApplicationJsonBody(request)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    /**
     * Filled from the launch intent; groupid 0 selects create mode, and logo is overwritten with
     * the uploaded path once an upload succeeds.
     */
    int clsid;
    private int groupid;
    private String groupName;
    private String logo;

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing int extras default to 0, which for the group id means create mode.
        clsid = intent.getIntExtra("clsid", 0);
        groupid = intent.getIntExtra("tag_group_id", 0);
        groupName = intent.getStringExtra("tag_name");
        logo = intent.getStringExtra("tag_url");
    }

    private void initSmartRefreshLayout() {
        srf.setRefreshHeader(new MaterialHeader(this));
        srf.setRefreshFooter(new ClassicsFooter(this));
        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);
    }


    private void initRcy() {
        // Section titles are looked up by group id in the map filled while pages load, so a header
        // shows the first name recorded for that id.
        SectionSupport<Members> sectionSupport = new SectionSupport<Members>() {
            @Override
            public int sectionHeaderLayoutId() {
                return R.layout.me_item_name;
            }

            @Override
            public int sectionTitleTextViewId() {
                return R.id.tv_group_name;
            }

            @Override
            public String getTitle(Members data) {
                return editGroupAdapter.getGroupIdToNameMap().get(data.getGroupid());
            }
        };
        // The adapter receives groupid, which is the group being edited or 0 when creating.
        editGroupAdapter = new EditGroupNewAdapter(this, R.layout.me_item_edit_group_member, membersList, sectionSupport, groupid);
        mRv.setIAdapter(editGroupAdapter);
        // addHeader also assigns rl_group_img, iv_group_logo and et_name, which the listener below
        // and later methods use.
        mRv.addHeaderView(addHeader());
        int spanCount = 4;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // section headers and the list's special views take the whole row
                switch (mRv.getAdapter().getItemViewType(position)) {
                    case Integer.MIN_VALUE:
                    case XRecyclerView.TYPE_HEADER:
                    case SectionAdapter.TYPE_SECTION:
                    case Integer.MAX_VALUE - 1:
                    case Integer.MAX_VALUE:
                        return spanCount;
                    // Every other view type is a member cell spanning one of the four columns, so
                    // four members fit in a row.
                    default:
                        return 1;
                }
            }
        });
        mRv.setLayoutManager(layoutManager);

        // Needs rl_group_img, which exists only after addHeader above; the picked image comes back
        // through onActivityResult.
        rl_group_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigate.Companion.gotoImagePickActivity(ClassMemberEditGroupActivity.this, 0, REQUEST_CHOOSE_ME_IMAGE);

            }
        });

    }

    private CircleImageView iv_group_logo;
    private RelativeLayout rl_group_img;
    private ClearEditText et_name;

    private View addHeader() {
        // Inflated with no parent; addHeaderView then attaches it to the list.
        View view = getLayoutInflater().inflate(R.layout.me_member_header, null);
        iv_group_logo = (CircleImageView) view.findViewById(R.id.iv_group_logo);
        rl_group_img = (RelativeLayout) view.findViewById(R.id.rl_group_img);
        et_name = (ClearEditText) view.findViewById(R.id.et_name);

        addHeaderData(iv_group_logo, et_name);
        return view;
    }

    /**
     * Prefills the header with the intent's name and logo only when they are non-empty.
     */
    private void addHeaderData(CircleImageView iv_group_logo, ClearEditText et_name) {
        if (!TextUtils.isEmpty(groupName)) {
            et_name.setText(groupName);
        }
        if (!TextUtils.isEmpty(logo)) {
            ImageLoadUtils.display(iv_group_logo, logo);
        }
    }

    private boolean groupZero() {
        return groupid == 0;
    }

    /**
     * In create mode the first button creates the group and the modify button is hidden; otherwise
     * the first button dissolves the group and the second saves edits, matching onClick.
     */
    private void initTopView() {
        if (groupZero()) {
            mTopBar.setCenterText(getString(R.string.creator_group));
            mTvEditGroup.setText(getString(R.string.creator_group));
            mTvModifyGroup.setVisibility(View.GONE);
        } else {
            mTopBar.setCenterText(getString(R.string.edit_group));
            mTvEditGroup.setText(getString(R.string.dissolve_group));
        }
    }

    /**
     * Dissolving runs only after the user confirms in the warning dialog.
     */
    private void dismissGroup() {
        MaterialDialogUtils.warn(this, getString(R.string.dissolve_group), getString(R.string.ensure_to_dissolve_this_group), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dismissRequest();
            }
        });
    }

    /**
     * Uri of the picked and cut logo; when it is non-null, a new image is uploaded before saving.
     */
    private Uri cutImageUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data for this request code updates the preview, which is
        // shown from the local path until it is uploaded.
        if (requestCode == REQUEST_CHOOSE_ME_IMAGE && resultCode == RESULT_OK && data != null) {
            cutImageUri = data.getParcelableExtra("cutImageUri");
            ImageLoadUtils.display(iv_group_logo, cutImageUri.getPath());
        }
    }

    /**
     * Posts the group id to the delete endpoint; on success it notifies listeners through EventBus
     * and closes.
     */
    private void dismissRequest() {

        JSONObject object = new JSONObject();
        try {
            object.put("groupid", groupid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            public void onSafeNext(BaseResponse response) {
                ToastUtils.showShort(getString(R.string.dissolve_group_success));
                EventBus.getDefault().post(new ClassMemberGroupEvent(ClassMemberGroupEvent.DISSOLVE_CLASS_GROUP_SUCCEE));
                finish();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(MeApiConstant.ME_DELETE_GROUP)
                .addJSONObjectBody(object)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting the offset makes the response handler clear the kept-member set and replace
        // the list.
        start = 0;
        getGroupDetail();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Continues from the current offset without resetting it.
        getGroupDetail();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_edit_group) {
            if (groupZero()) {
                // Creating always goes through upLoad; the group request itself is sent from
                // uploadListener once the image URL returns.
                if (checkInfo()) {
                    isCreate = true;
                    upLoad(cutImageUri.getPath());
                }
            } else {
                dismissGroup();
            }
        } else if (v.getId() == R.id.tv_modify_group) {
            if (checkInfo()) {
                isCreate = false;
                // Editing uploads only when a new image was picked; otherwise it reuses the
                // current logo URL directly.
                if (cutImageUri != null) {
                    upLoad(cutImageUri.getPath());
                } else {
                    editGroup(logo);
                }
            }
        }
    }

    /**
     * Result of the latest single-file upload, read by onUploadFinish; when it is null, no group
     * request is sent.
     */
    private UploadedImage uploadedImage;

    /**
     * Uploads one file as a JPG to the avatar update signature URL; the three arrays are parallel,
     * with one entry per file.
     */
    private void upLoad(String filePath) {
        String[] filePathArr = getFilePathArr(filePath);
        String[] signatureUrlArr = getSignArr();
        FileType[] fileTypetArr = getFileTypeArr();
        new MixUploaderBuilder()
                .setFilePathArr(filePathArr)
                .setFileTypeArr(fileTypetArr)
                .setSignatureUrlArr(signatureUrlArr)
                .setOnUploadListener(new uploadListener(ClassMemberEditGroupActivity.this))
                .build()
                .upload();

    }

    private FileType[] getFileTypeArr() {
        return new FileType[]{FileType.JPG};
    }

    private String[] getSignArr() {
        return new String[]{MeApiConstant.ME_UPDATE_AVATAR};
    }

    /**
     * Checks run in order and stop at the first failure with a toast: a logo (existing or picked),
     * then a non-blank name, then at least one member kept or added.
     */
    private boolean checkInfo() {
        if (TextUtils.isEmpty(logo) && cutImageUri == null) {
            ToastUtils.showShort(getString(R.string.please_choose_class_logo));
            return false;
        }
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.please_input_group_name));
            return false;
        }
        if (editGroupAdapter.getAddUserList().size() == 0 && editGroupAdapter.getNotDeleteUserList().size() == 0) {
            ToastUtils.showShort(getString(R.string.please_choose_group_member));
            return false;
        }
        return true;
    }

    private String[] getFilePathArr(String filePath) {
        return new String[]{filePath};
    }

    /**
     * Bridges the upload and the group request: each finished file's JSON is parsed into
     * uploadedImage, and when the upload ends the stored path becomes logo and drives create or
     * edit.
     */
    private class uploadListener extends DefaultUploadProgressListener {

        public uploadListener(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onUploadSingleFinish(int index, FileType fileType, String jsonResult) {
            super.onUploadSingleFinish(index, fileType, jsonResult);
            // The JSON is parsed as a BaseResponse wrapping an UploadedImage; a null parse result
            // leaves uploadedImage null.
            BaseResponse response = new Gson().fromJson(jsonResult, new TypeToken<BaseResponse<UploadedImage>>() {
            }.getType());
            uploadedImage = response == null ? null : (UploadedImage) response.getData();
        }

        @Override
        public void onUploadFinish() {
            super.onUploadFinish();
            // Without a parsed image, neither createGroup nor editGroup is called.
            if (uploadedImage == null) {
                return;
            }
            logo = uploadedImage.getPath();
            if (isCreate) {
                createGroup(uploadedImage.getPath());
            } else {
                editGroup(uploadedImage.getPath());
            }
        }
    }
}
