/*
 * Loads the saved score rows for one `ttid` from the server, shows them in a list under an
 * editable full-score field, and posts the edited rows back. `initView` reads `ttid`, shows the
 * loading view and starts `initData` before the top bar and adapter are built. The response
 * callback uses `classInputScoreAdapter`, so it relies on the adapter existing by the time the
 * response arrives. `list` is shared: `initRcy` hands it to the adapter, and `initData` appends
 * the fetched rows to it. `commit` runs its checks in order and only then sends a
 * `RequestScoreBean`; on success it posts an `InputScoreEvent` and closes.
 */
package net.sytavex.mine.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.basicbean.event.InputScoreEvent;
import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.mine.R;
import net.sytavex.mine.adapter.ClassInputScoreAdapter;
import net.sytavex.mine.api.MineApiConstant;
import net.sytavex.mine.bean.InputScoreBean;
import net.sytavex.mine.bean.RequestScoreBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassInputScoreActivity extends BaseActivity {
    /**
     * Read from the intent extra "ttid", defaulting to 0, and used both for loading and for the
     * commit request.
     */
    private int ttid;
    private ClassInputScoreAdapter classInputScoreAdapter;
    /**
     * One list instance for the life of the activity: filled by `initData`, shown by the adapter
     * and sent whole in `commit`.
     */
    private List<InputScoreBean> list=new ArrayList<>();
    private RecyclerView rcy;
    private AppCompatEditText et_full_score;
    private MultipleStatusView msv;
    private TopBar topBar;
    /**
     * Holds the server's full score after loading, so `commit` can tell whether the field changed;
     * `commit` then overwrites it with the typed text.
     */
    private String fullscore;
    private int intFull;

    @Override
    protected int getLayoutResId() {
        return R.layout.mi_class_input_score;
    }

    @Override
    protected void initView() {
        ttid = getIntent().getIntExtra("ttid", 0);
        topBar=(TopBar)findViewById(R.id.topBar);
        rcy=(RecyclerView)findViewById(R.id.rcy);
        et_full_score=(AppCompatEditText)findViewById(R.id.et_full_score);

        msv = findViewById(R.id.msv);
        msv.showLoading();
        initData();
        initTop();
        initRcy();
    }
    private void initTop(){
        topBar.setCenterText(getSafeString(R.string.mi_class_input_score));
        topBar.setRightTextColor(R.color.app_main_color);
        topBar.setRightText(getResources().getString(R.string.commit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

    }


    private void initRcy(){
        classInputScoreAdapter=new ClassInputScoreAdapter(R.layout.mi_item_input_score);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rcy.setLayoutManager(linearLayoutManager);
        rcy.setAdapter(classInputScoreAdapter);
        classInputScoreAdapter.setNewData(list);
    }

    /**
     * Runs the checks in order: empty full score, all scores empty, nothing changed, then any
     * score above the full score. Each failing check shows a toast and returns without a request.
     */
    private void commit(){
        if(TextUtils.isEmpty(et_full_score.getText().toString().trim())){
            ToastUtils.showShort(getSafeString(R.string.mi_commit_ms_empty));
            return;
        }
        if(checkList()){
            ToastUtils.showShort(getSafeString(R.string.mi_commit_empty));
            return;
        }
        // If no row is flagged as edited and the field still equals the loaded full score, the
        // activity just closes. For example, with "100" loaded and nothing touched, nothing is
        // sent.
        if(checkEdit()){//没有脏数据
            if(et_full_score.getText().toString().trim().equals(fullscore)){
                finish();
                return;
            }
        }
        //比较满分
        fullscore=et_full_score.getText().toString().trim();
        intFull=Integer.parseInt(fullscore);
        // For example, with a full score of 100 and an outer score of "100.5", 100 < 100.5 marks
        // the input as not legal.
        if(checkLeng()){
            ToastUtils.showShort(getSafeString(R.string.mi_input_not_legal));
            return;
        }
        RequestScoreBean request=new RequestScoreBean();
        request.setFullscore(fullscore);
        request.setTtid(ttid);
        request.setScore(list);
        DefaultSubscriber defaultSubscriber=new DefaultSubscriber<BaseResponse>(this,true) {
            @Override
            public void onSafeNext(BaseResponse data) {
                // Sends the `ttid` so other screens can react to this record being saved, before
                // this screen finishes.
                EventBus.getDefault().post(new InputScoreEvent(ttid));
                finish();
            }

        };
        addDisposableObserver(defaultSubscriber);
        Rx2AndroidNetworking.post(MineApiConstant.RECORD_SCOR)
                .addApplicationJsonBody(request)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(defaultSubscriber);
    }

    // 所有学生的内外分都为空时返回 true
    private boolean checkList(){
        // Starts true, so an empty list also counts as all empty and `commit` refuses it.
        boolean flag=true;
        for (InputScoreBean bean:list){
            String outscore=bean.getOutscore();
            String inscore=bean.getInscore();
            if(!TextUtils.isEmpty(outscore)||!TextUtils.isEmpty(inscore)){
               flag=false;
               break;
            }
        }
        return flag;
    }

    /**
     * Returns true as soon as any non-empty inner or outer score is above `intFull`. The int is
     * widened to float for the comparison, and empty scores are skipped.
     */
    private boolean checkLeng(){
        boolean flag=false;
        for (InputScoreBean bean:list){
            String outscore=bean.getOutscore();
            String inscore=bean.getInscore();
            if(!(TextUtils.isEmpty(outscore))){
                float outInt=Float.valueOf(outscore);
                if(intFull<outInt){
                    flag=true;
                    break;
                }

            }
            if(!(TextUtils.isEmpty(inscore))){
                float inInt=Float.valueOf(inscore);
                if(intFull<inInt){
                    flag=true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Returns true when no row has its edit flag set, including when the list is empty.
     */
    private boolean checkEdit(){
        boolean flag=true;
        for (InputScoreBean bean:list){
            boolean isedit=bean.isIsedit();
            if(isedit){
                flag=false;
                break;
            }
        }
        return flag;
    }

    private void initEt(){
        // Fallback full score, used when the server returns none.
        et_full_score.setText("100");
    }

    private void initData(){
        // The request body is just {"ttid": ttid}; a JSONException is only printed, and the
        // request is still sent.
        JSONObject request=new JSONObject();
        try {
            request.put("ttid",ttid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultSubscriber defaultSubscriber=new DefaultSubscriber<BaseResponse<RequestScoreBean>>(this,false) {
            @Override
            public void onSafeNext(BaseResponse<RequestScoreBean> data) {
                // Switches off the loading view before the null check, so an empty response still
                // shows the content view.
                msv.showContent();
                RequestScoreBean bean=data.getData();
                if(bean==null){
                    // With no data, the list and the full-score field stay empty.
                    return;
                }
                List<InputScoreBean> scoreList=bean.getScore();
                if(scoreList!=null&&scoreList.size()>0){
                    list.addAll(scoreList);
                }
                // Kept so that `commit` can compare it with the field to see whether anything
                // changed.
                fullscore=bean.getFullscore();
                if(TextUtils.isEmpty(fullscore)){
                    initEt();
                }else{//使用从网络加载的满分值
                    et_full_score.setText(fullscore);
                }
                classInputScoreAdapter.notifyDataSetChanged();
            }

        };
        addDisposableObserver(defaultSubscriber);
        Rx2AndroidNetworking.post(MineApiConstant.RECORD_SCORED_ETAIL)
                .addJSONObjectBody(request)
                .build()
                .getParseObservable(new TypeToken<BaseResponse<RequestScoreBean>>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(defaultSubscriber);
    }


    @Override
    protected boolean keyboardEnable() {
        return true;
    }
}
