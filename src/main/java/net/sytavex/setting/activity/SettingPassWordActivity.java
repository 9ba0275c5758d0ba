/*
 * A password change screen. The commit button checks three fields, posts the old and new password
 * to the server, and on success clears the saved token and restarts through a logout screen.
 * checkPassWord stops at the first failed rule and shows a toast, so requestCheckPsd only runs
 * when all fields are filled and the two new entries are equal. The server reply decides the
 * outcome: code 1 means success, and any other code shows the server's message and keeps the user
 * logged in.
 */
package net.sytavex.setting.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.coorchice.library.SuperTextView;
import com.google.gson.reflect.TypeToken;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseUI.LogoutBridgeActivity;
import com.luojilab.component.basiclib.baseView.TopBar;
import com.luojilab.component.basiclib.baserx.BaseResponse;
import com.luojilab.component.basiclib.baserx.DefaultSubscriber;
import com.luojilab.component.basiclib.baserx.RxSchedulers;
import com.luojilab.component.basiclib.manager.UserManager;
import com.luojilab.component.basiclib.utils.util.ToastUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import net.sytavex.setting.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class SettingPassWordActivity extends BaseActivity {
    private TopBar mTopBar;
    private AppCompatEditText mEditInputOldPsd;
    private AppCompatEditText mEditInputNewPsd;
    private AppCompatEditText mEditInputVerifyPsd;
    private SuperTextView mCommit;

    @Override
    protected int getLayoutResId() {
        return R.layout.pe_settings_password;
    }

    @Override
    protected void initView() {
        findView();
        initTopBar();
    }

    private void initTopBar() {
        mTopBar.setCenterText(getSafeString(R.string.pe_to_alter_psd));
    }

    private void findView() {
        mTopBar = (TopBar) findViewById(R.id_2.topBar);
        mEditInputOldPsd = (AppCompatEditText) findViewById(R.id_2.edit_input_old_psd);
        mEditInputNewPsd = (AppCompatEditText) findViewById(R.id_2.edit_input_new_psd);
        mEditInputVerifyPsd = (AppCompatEditText) findViewById(R.id_2.edit_input_verify_psd);
        mCommit = (SuperTextView) findViewById(R.id_2.commit);

        // Only the old password field is masked in code. How the other two fields display comes
        // from the layout.
        mEditInputOldPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPassWord();
            }
        });
    }

    private void checkPassWord() {
        // Inputs are trimmed, so spaces at either end are ignored and a field holding only spaces
        // counts as empty. For example, " abc " and "abc" match.
        String oldPsd = mEditInputOldPsd.getText().toString().trim();
        String newPsd = mEditInputNewPsd.getText().toString().trim();
        String verifyPsd = mEditInputVerifyPsd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPsd)) {
            ToastUtils.showShort(getSafeString(R.string.pe_input_old_psd));
            return;
        }
        if (TextUtils.isEmpty(newPsd)) {
            ToastUtils.showShort(getSafeString(R.string.pe_input_new_psd));
            return;
        }
        if (TextUtils.isEmpty(verifyPsd)) {
            ToastUtils.showShort(getSafeString(R.string.pe_verify_psd));
            return;
        }
        // This runs after the empty checks, so the mismatch message only appears once all three
        // fields hold text.
        if (!newPsd.equals(verifyPsd)) {
            ToastUtils.showShort(getSafeString(R.string.pe_input_new_psd_unanimous));
            return;
        }
        requestCheckPsd(oldPsd, newPsd, verifyPsd);
    }

    private void requestCheckPsd(String oldPsd, String newPsd, String verifyPsd) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("old_password", oldPsd);
            // verifyPsd is sent as the new password. By this point it equals newPsd, because
            // checkPassWord has compared them.
            jsonObject.put("password", verifyPsd);

        } catch (JSONException e) {
            // A failed put is only printed, and the request still goes out with whatever fields
            // were added.
            e.printStackTrace();
        }
        DefaultSubscriber<BaseResponse> subscriber = new DefaultSubscriber<BaseResponse>(this, true) {
            @Override
            protected void onSafeNext(BaseResponse netState) {
                // Any code other than 1 counts as failure, and the server's message is shown as it
                // was sent.
                if (netState.getCode() != 1) {
                    ToastUtils.showShort(netState.getMsg());
                    return;
                }
                ToastUtils.showShort(getSafeString(R.string.pe_setting_psd_success));
                // The token is cleared before restart(), so nothing launched after it sees the old
                // one.
                UserManager.Companion.clearToken();
                restart();
            }
        };
        addDisposableObserver(subscriber);
        Rx2AndroidNetworking.post("https://schoolapi.vendor.example/app/teacher/reset_password")
                .addJSONObjectBody(jsonObject)
                .build().getParseObservable(new TypeToken<BaseResponse>() {
        }).compose(RxSchedulers.io_main()).subscribe(subscriber);
    }

    //重启应用
    private void restart() {
        Intent intent = new Intent(this, LogoutBridgeActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so no earlier screen, this
        // one included, is left to go back to.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
