/*
 * Adds the chosen lessons and resources to a cloud-disk folder, taking the folder and class ids
 * from Intent extras. On confirm, all ids are posted in one JSON request, and on success the
 * activity returns RESULT_OK with the folder id and closes.
 */
package net.sytavex.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import net.sytavex.mine.api.MineApiConstant;
import net.sytavex.mine.bean.AddFileRequestBean;

public class ChooseCloudDiskFileActivity extends BaseChooseFileActivity{

    @Autowired
    int folderid = -1;

    @Autowired
    int clsid = 0;

    @Override
    public void initView() {
        // Injection runs before super.initView, so folderid and clsid are set before the picker is
        // built. The fields are package-visible so that the generated injector can assign them.
        ARouter.getInstance().inject(this);
        super.initView();
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        folderid = extras.getInt("folderid", -1);
        clsid = extras.getInt("clsid",0);
    }

    @Override
    protected void confirm(List<Integer> resIds) {
        AddFileRequestBean requestBean = new AddFileRequestBean();
        // Despite its name, resIds holds lesson ids first and then resource ids, and all of them
        // are sent in the single resid list.
        requestBean.setResid(new ArrayList<>());
        requestBean.setFolderid(folderid);
        requestBean.setClsid(clsid);
        requestBean.getResid().addAll(resIds);
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(this,true) {
            @Override
            protected void onSafeNext(BaseResponse response) {
                Intent intent = new Intent();
                intent.putExtra("folderid",folderid);
                // Only a successful response sets a result and finishes the activity, and the
                // caller gets the folder id in the folderid extra.
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post(MineApiConstant.ADD_FILE_TO_CLOUD_DISK)
                .addApplicationJsonBody(requestBean)
                .build()
                .getParseObservable(new TypeToken<BaseResponse>() {
                })
                .compose(RxSchedulers.io_main())
                .subscribe(subscriber);
    }

}
