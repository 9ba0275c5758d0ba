/*
 * Shows a knowledge-point tree for one subject in a Selector view and returns the chosen points to
 * the caller. When the Selector needs a level, it asks its DataProvider. getDetail answers either
 * from the parent node's cached children or by posting subject_id and level_up_id to the server,
 * then turns the reply into TreeNodes attached under the parent and sends them to the receiver.
 * The search field filters the selector, the reset button sets the status of top-level nodes to 0,
 * and the ok button returns the selected contents as a list with RESULT_OK.
 */
package net.sytavex.coach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseNetResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.utils.util.KeyboardUtils;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.sytavex.coach.bean.KnowledgePointsBean;
import net.sytavex.coach.view.selector.DataProvider;
import net.sytavex.coach.view.selector.SelectAbleBean;
import net.sytavex.coach.view.selector.Selector;
import net.sytavex.coach.view.selector.TreeNode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识点筛选
 */
public class KnowSelectorActivity extends BaseActivity {

    LinearLayout ll_content;
    TopBar topBar;
    AppCompatEditText et_search;//输入框
    AppCompatTextView tv_search;//搜索
    AppCompatTextView tv_repeat;//重置
    AppCompatImageView iv_close;//叉叉
    AppCompatTextView tv_ok;//选好了
    FrameLayout fl_content;
    Selector mSelector;
    /**
     * The receiver handed over by the latest provideData call. getDetail delivers only to a
     * receiver that still equals this one, so replies to superseded requests are dropped.
     */
    private DataProvider.DataReceiver mReceiver;
    String mGradeId = "";
    String mSubjectId = "";
    /**
     * Sent as level_up_id. It stays "0" for the first top-level load, and getDetail overwrites it
     * with the parent's id for deeper levels.
     */
    String mLevelId = "0";

    public static final String EXTRA_GRADEID = "extra_gradeid";
    public static final String EXTRA_SUBJECTID = "extra_subjectid";
    /**
     * Opens the selector for a result. The chosen points come back in the Intent extras under the
     * key "SelectAbleBean".
     */
    public static void goTo(Activity activity,int requestCode,String gradeId,String subjectId) {
        Intent intent = new Intent(activity,KnowSelectorActivity.class);
        intent.putExtra(EXTRA_GRADEID,gradeId);
        intent.putExtra(EXTRA_SUBJECTID,subjectId);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_know_selector;
    }

    @Override
    protected void initView() {
        mGradeId = getIntent().getStringExtra(EXTRA_GRADEID);
        mSubjectId = getIntent().getStringExtra(EXTRA_SUBJECTID);

        ll_content = findViewById(R.id.ll_content);
        tv_search = findViewById(R.id.tv_search);
        tv_repeat = findViewById(R.id.tv_repeat);
        iv_close = findViewById(R.id.iv_close);
        tv_ok = findViewById(R.id.tv_ok);
        fl_content = findViewById(R.id.fl_content);
        et_search = findViewById(R.id.et_search);

        topBar = findViewById(R.id.topBar);
        topBar.setCenterText("知识点筛选");
        mSelector = new Selector(this);
        mSelector.setDataProvider(new DataProvider() {
            @Override
            public void provideData(int deep, TreeNode treeNode, DataReceiver dataReceiver) {
                mReceiver = dataReceiver;
                //通过网络请求获取数据，返回时根据treeNode的状态去赋值
                getDetail(deep, treeNode, dataReceiver);
            }
        });
        fl_content.addView(mSelector.getView());
        // Blank or whitespace-only text does nothing. Otherwise the trimmed text goes to the
        // selector's search.
        tv_search.setOnClickListener(v -> {
            String search = et_search.getText().toString().trim();
            if (TextUtils.isEmpty(search)) return;
            mSelector.searchText(search);
        });
        // Clearing the text also triggers the watcher below, which clears the search and hides
        // this icon.
        iv_close.setOnClickListener(v -> {
            et_search.setText("");
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field restores the unfiltered selector, and the clear icon is only
                // visible while there is text.
                if (TextUtils.isEmpty(s)) {
                    mSelector.clearSearch();
                    iv_close.setVisibility(View.INVISIBLE);
                } else {
                    iv_close.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, whatever its actionId, runs the search. Returning true
                // consumes the action, so the IME's default handling does not run.
                tv_search.performClick();
                return true;
            }
        });


        tv_repeat.setOnClickListener(v -> {
            // Only the nodes returned by getOriginalData are set to status 0, each followed by
            // changeStatus. The view is then redrawn once for all of them.
            List<TreeNode> list = mSelector.getOriginalData();
            for (TreeNode node : list) {
                node.setStatus(0);
                node.changeStatus();
            }
            mSelector.notifyDataSetChanged();
            ToastUtils.showShort("重置成功");
        });
        tv_ok.setOnClickListener(v -> {
            // The content of each selected node is copied into an ArrayList, because the Bundle
            // needs a Serializable list.
            List<TreeNode> nodes = mSelector.getSelect();
            ArrayList<SelectAbleBean> list = new ArrayList<>();
            for(TreeNode node : nodes){
                list.add(node.getContent());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("SelectAbleBean",list);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK,intent);
            finish();

        });


    }

    private void getDetail(int deep, TreeNode treeNode, DataProvider.DataReceiver dataReceiver) {
        // A node whose children were already loaded is answered from its cache without a request,
        // but only for the current receiver.
        if (treeNode!= null && !treeNode.getChildList().isEmpty() && dataReceiver == mReceiver) {
            dataReceiver.send(treeNode.getChildList());

            return;
        }
        // At depth 0 there may be no parent node, so the id is read only for deeper levels.
        if(deep!= 0){
            mLevelId = treeNode.getContent().getId();

        }
        DefaultSubscriber<BaseNetResponse<KnowledgePointsBean>> subscriber = new DefaultSubscriber<BaseNetResponse<KnowledgePointsBean>>(this, true) {
            @Override
            protected void onSafeNext(BaseNetResponse<KnowledgePointsBean> paperMailBeanBaseNetResponse) {
                ArrayList<TreeNode> arrayList = new ArrayList<>();
                // Each knowledge point becomes a node at tab index deep. A child of a parent with
                // status 1 starts with status 1; otherwise it starts at 0.
                for (KnowledgePointsBean bean : paperMailBeanBaseNetResponse.getData()) {
                    SelectAbleBean anyObject = new SelectAbleBean();
                    TreeNode node = new TreeNode(anyObject);
                    node.setTabIndex(deep);
                    anyObject.setName(bean.getKnowledgeName());
                    anyObject.setId(bean.getId());
                    anyObject.setChild(bean.getChild());
                    arrayList.add(node);
                    // A top-level load has no parent, so its nodes are only sent and are not
                    // cached anywhere.
                    if (treeNode != null) {
                        if (treeNode.getStatus() == 1) {
                            node.setStatus(1);
                        } else {
                            node.setStatus(0);
                        }
                        treeNode.addChild(node);
                    }

                }
                // A reply that arrives after a newer provideData call is dropped, though its nodes
                // have already been added under the parent.
                if (dataReceiver == mReceiver) {
                    dataReceiver.send(arrayList);
                }

            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };

        addDisposableObserver(subscriber);


        // With no parent, the body sends level_up_id "0"; otherwise it sends the parent's id.
        JSONObject obj = new JSONObject();
        try {
            obj.put("subject_id", mSubjectId);
            obj.put("level_up_id",mLevelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // subject_id：科目id，level_up_id：上一层id
        Rx2AndroidNetworking.post("https://schoolapi.example/app/library/knowledge_lists")
                .addJSONObjectBody(obj)
                .build()
                .getParseObservable(new TypeToken<BaseNetResponse<KnowledgePointsBean>>() {
                })
                .compose(RxSchedulers.io_net_main())
                .subscribe(subscriber);
    }

    /**
     * Builds test nodes named from the depth and index instead of fetching them. It uses the same
     * caching and the same parent-to-child status rule as getDetail.
     */
    private ArrayList<TreeNode> getDatas(int deep, TreeNode treeNode) {
        if (treeNode != null && !treeNode.getChildList().isEmpty()) {

            return treeNode.getChildList();
        }
        // nextInt(99) gives 0 to 98, so adding 1 yields between 1 and 99 nodes.
        int count = new Random().nextInt(99) + 1;

        ArrayList<TreeNode> arrayList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SelectAbleBean anyObject = new SelectAbleBean();
            TreeNode node = new TreeNode(anyObject);
            node.setTabIndex(deep);

            anyObject.setName("测试" + deep + "：" + i);
            anyObject.setId("" + i);
            arrayList.add(node);
            if (treeNode != null){
                //如果父级选中，则子级选中
                if (treeNode.getStatus() == 1){
                    node.setStatus(1);
                }else {
                    node.setStatus(0);
                }
                treeNode.addChild(node);
            }

        }
        return arrayList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch release that reaches the activity, meaning no child view consumed it, hides the
        // soft keyboard.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                KeyboardUtils.hideSoftInput(this);
                break;
        }
        return super.onTouchEvent(event);
    }
}
