/*
 * A text-input screen that creates a cloud disk folder. The entered name, together with the parent
 * folder id and cloud disk id from the intent, is posted as JSON to the create-folder endpoint.
 * After a successful response it returns the name under "result" with RESULT_OK and finishes with
 * a fade transition.
 */
package net.sytavex.clouddisk.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseInputActivity;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import net.sytavex.clouddisk.R;
import net.sytavex.clouddisk.api.CloudDiskApiConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCloudDiskFolderActivity extends BaseInputActivity {
    private int parentid;
    private int clsid;

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // If the extras are absent, parentid defaults to -1 and clsid to 0. Both are sent
        // unchanged in the request body.
        parentid = intent.getIntExtra("parentid", -1);
        clsid = intent.getIntExtra("clsid", 0);
    }

    @Override
    protected void confirm(final String content) {
        /**
         * @Param name			文件夹名称      		String
         * @Param parentid		上级文件夹id      	Integer
         * @Param clsid		云盘id      			Integer
         */
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were already put.
        try {
            jsonObject.put("name", content);
            jsonObject.put("parentid", parentid);
            jsonObject.put("clsid", clsid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Rx2AndroidNetworking.post(CloudDiskApiConstant.CREATE_FOLDER).addJSONObjectBody(jsonObject).build().getParseObservable(new TypeToken<BaseResponse>() {
        }).compose(RxSchedulers.io_main()).subscribe(new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse subscribeResponse) {
                // The result is set only in onSafeNext, so the caller's RESULT_OK branch refreshes
                // its listing only after the server has accepted the folder.
                Intent intent = new Intent();
                intent.putExtra("result",content);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected String getHint() {
        return getSafeString(R.string.please_input_folder_name);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium);
    }
}
