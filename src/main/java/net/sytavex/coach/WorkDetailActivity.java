/*
 * Shows the homework a student handed in for one task, as a three-column grid. `goTo` packs the
 * task id, the student and group beans, and the subject into the intent. `initView` reads them
 * back, sets the title to username-groupname-subject, and calls `getData`. `getData` posts the
 * task id and the student's user id and fills the grid from the returned list.
 */
package net.sytavex.coach;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import net.sytavex.coach.adapter.RecyclerWorkDetailAdapter;
import net.sytavex.coach.api.ApiConstant;
import net.sytavex.coach.bean.StudentNameBean;
import net.sytavex.coach.bean.StudentTaskGroupBean;
import net.sytavex.coach.bean.WorkDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailActivity extends BaseActivity {

    /**
     * This list is replaced outright by each response's data, not merged with it.
     */
    private List<WorkDetailBean> mList = new ArrayList<>();

    private RecyclerView recyclerView;
    private String mHtid;
    private AppCompatTextView tvWorkTitle;
    private TopBar mTopBar;
    StudentNameBean mStudentNameBean;
    StudentTaskGroupBean mGroupBean;
    private String mSubject;

    /**
     * Both beans must be non-null, because initView dereferences them at once. The clsid extra is
     * written here but not read in initView.
     */
    public static void goTo(Context context, String htid, String clsid, StudentTaskGroupBean groupstudent, StudentNameBean studentnamebean, String subject){
        Intent intent = new Intent(context, WorkDetailActivity.class);
        intent.putExtra("extra_subject", subject);
        intent.putExtra("extra_clsid", clsid);
        intent.putExtra("extra_htid", htid);
        intent.putExtra("extra_groupstudent", groupstudent);
        intent.putExtra("extra_studentnamebean", studentnamebean);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_work_detail;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler);
        tvWorkTitle = findViewById(R.id.tv_work_title);
        mTopBar = findViewById(R.id.topBar);
        // The clsid extra is not read. Only htid, the two beans and the subject are used.
        mHtid = getIntent().getStringExtra("extra_htid");
        mGroupBean = (StudentTaskGroupBean) getIntent().getSerializableExtra("extra_groupstudent");
        mStudentNameBean = (StudentNameBean) getIntent().getSerializableExtra("extra_studentnamebean");
        mSubject = getIntent().getStringExtra("extra_subject");
        mTopBar.setCenterText("提交作业");
        // For example, a username "A", a group "G1" and a subject "Math" give the title
        // "A-G1-Math".
        String title = mStudentNameBean.getUsername() + "-" + mGroupBean.getGroupname() + "-" + mSubject;
        tvWorkTitle.setText(title);
        getData();
    }

    private void getData() {
        // The subscriber is declared with a raw type, so `onSafeNext` gets the typed response only
        // through the anonymous subclass.
        DefaultSubscriber mSubscriber = new DefaultSubscriber<BaseResponse<List<WorkDetailBean>>>(this,true) {
            @Override
            protected void onSafeNext(BaseResponse<List<WorkDetailBean>> response) {
                // Every response builds a new adapter over the new list instead of updating an
                // existing adapter.
                mList = response.getData();
                RecyclerWorkDetailAdapter mAdapter = new RecyclerWorkDetailAdapter(WorkDetailActivity.this, mList);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(mAdapter);
                // The grid uses 3 columns, so items fill rows left to right, three per row.
                recyclerView.setLayoutManager(new GridLayoutManager(WorkDetailActivity.this, 3));
            }

            @Override
            protected void _onError(WrapperException e) {
                super._onError(e);
            }
        };
        addDisposableObserver(mSubscriber);
        JSONObject jsonObject=new JSONObject();
        try {
            // The request is keyed by the task id from the intent and the user id of the student
            // bean.
            jsonObject.put("htid",mHtid);
            jsonObject.put("userid",mStudentNameBean.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(ApiConstant.SCHOOL_TASK_GETSTUDENTHOMEWORK)
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<List<WorkDetailBean>>>(){})
                .compose(RxSchedulers.io_main()).subscribe(mSubscriber);
    }

}
