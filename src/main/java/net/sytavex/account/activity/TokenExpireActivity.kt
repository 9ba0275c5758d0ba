/*
 * Re-login screen that reuses the login layout and pre-fills organisation code, account and
 * password from the stored user. A click checks the three fields, runs the login use case, and
 * stores the returned user with the entered credentials. On success it posts a LoginEvent, returns
 * RESULT_OK and closes; on failure it shows the error. initView must run findView first, because
 * the other steps dereference the view fields with !!.
 */
package net.sytavex.account.activity

import android.app.Activity
import android.text.TextUtils
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.bilibili.basicbean.event.LoginEvent
import com.coorchice.library.SuperTextView
import com.luojilab.component.basiclib.baseUI.BaseActivity
import com.luojilab.component.basiclib.dialog.LoadingHelper
import com.luojilab.component.basiclib.extension.showError
import com.luojilab.component.basiclib.manager.UserManager
import com.luojilab.component.basiclib.utils.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import net.sytavex.account.R
import net.sytavex.datacore.base.DataResult
import net.sytavex.datacore.http.usecase.LoginUseCase
import net.sytavex.datacore.room.repository.UserRepository
import org.greenrobot.eventbus.EventBus

class TokenExpireActivity : BaseActivity() {
    /**
     * These stay null until findView assigns them.
     */
    private var et_account: EditText? = null
    private var et_org_code: EditText? = null
    private var et_password: EditText? = null
    private var tv_login: SuperTextView? = null

    /**
     * Created only on the first login click.
     */
    val login : LoginUseCase by lazy {
        LoginUseCase()
    }

    override fun getLayoutResId(): Int {
        return R.layout.ac_act_login
    }

    override fun initView() {
        findView()
        fillAccount()
        setListener()
    }

    private fun fillAccount() {
        // The observer is bound to this activity's lifecycle, so each new stored user overwrites
        // the fields; a null user leaves them as they are.
        UserRepository.getUserLD(this).observe(this) {
            it?.let {
                et_org_code!!.setText(it.orgcode)
                // Puts the cursor after the last character of the organisation code.
                et_org_code!!.setSelection(et_org_code!!.text.length)
                et_account!!.setText(it.account)
                et_password!!.setText(it.password)
            }
        }
    }

    private fun setListener() {

        tv_login!!.setOnClickListener {
            // The predicate trims every leading and trailing character whose code is at most a
            // space, control characters included.
            val orgCode = et_org_code!!.text.toString().trim { it <= ' ' }
            val account = et_account!!.text.toString().trim { it <= ' ' }
            val password = et_password!!.text.toString().trim { it <= ' ' }

            // Checks stop at the first empty field, so only one toast shows per click; an
            // organisation code of "  " trims to empty and shows the organisation-code toast.
            if (TextUtils.isEmpty(orgCode)) {
                ToastUtils.showShort(getString(R.string.please_input_org_code))
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(account)) {
                ToastUtils.showShort(getString(R.string.please_input_phone_num))
                return@setOnClickListener
            }


            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort(getString(R.string.please_input_password))
                return@setOnClickListener
            }

            lifecycleScope.launch {
                // The organisation code is not sent to the use case; it is only copied onto the
                // user after a successful login.
                login(LoginUseCase.Params(account,password,3))
                    .onStart {
                        LoadingHelper.showLoading(this@TokenExpireActivity)
                    }.onCompletion {
                        // onCompletion runs whether the flow ends in success, failure or
                        // cancellation, so the loading dialog is always dismissed.
                        LoadingHelper.cancelLoading()
                    }.map { result ->
                        // Store the entered credentials with the logged-in user
                        when(result) {
                            is DataResult.Success -> {
                                var user = result.value
                                user.apply {
                                    orgcode = orgCode
                                    this.account = account
                                    this.password = password
                                }
                                // flowOn(Dispatchers.IO) applies to the upstream map, so this
                                // insert runs off the main thread.
                                UserManager.insertUser(user)
                            }
                            else -> {

                            }
                        }
                        // The result passes through unchanged, so the collector sees the same
                        // variant.
                        result
                    }.flowOn(Dispatchers.IO).collect { result ->
                        when(result) {
                            is DataResult.Success -> {
                                // Collection runs in lifecycleScope's context, so posting, setting
                                // the result and finishing happen after the insert has completed.
                                EventBus.getDefault().post(LoginEvent())
                                setResult(Activity.RESULT_OK)
                                finish()
                            }

                            is DataResult.Failure -> {
                                // Any DataResult other than Success or Failure is ignored.
                                showError(this@TokenExpireActivity,result.throwable)
                            }
                            else -> {

                            }
                        }
                    }
            }

        }
    }

    /**
     * Each ID must exist in ac_act_login, or findViewById returns null and the later !! throws.
     */
    private fun findView() {
        et_account = findViewById(R.id.et_account)
        et_password = findViewById(R.id.et_password)
        et_org_code = findViewById(R.id.et_org_code)
        tv_login = findViewById(R.id.tv_login)
    }
}
