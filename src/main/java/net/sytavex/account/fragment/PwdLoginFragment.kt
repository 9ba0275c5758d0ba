/*
 * A password login screen that checks the school id, phone and password and the agreement
 * checkbox, then runs a login use case as a flow. On success it flags the user as admin or not,
 * fills in the returned user and stores it, then opens the home page and finishes the host
 * activity. On failure it shows the error and reveals one of two error labels. The host must be a
 * LoginActivity, which supplies the selected school id and receives eleven-character account
 * values. The companion object keeps one cached instance until that instance is destroyed.
 */
package net.sytavex.account.fragment

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.utils.TextUtils
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.applyLinks
import com.luojilab.component.basiclib.baseUI.BaseFragment
import com.luojilab.component.basiclib.dialog.LoadingHelper
import com.luojilab.component.basiclib.extension.showError
import com.luojilab.component.basiclib.manager.UserManager
import com.luojilab.component.basiclib.utils.util.ToastUtils
import com.luojilab.component.dimens.utils.PadUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

import net.sytavex.account.R
import net.sytavex.account.activity.LoginActivity
import net.sytavex.account.api.ISendPhone
import net.sytavex.aroutenavigate.Navigate
import net.sytavex.datacore.base.DataResult
import net.sytavex.datacore.http.usecase.LoginUseCase
import net.sytavex.datacore.room.repository.UserRepository

class PwdLoginFragment : BaseFragment() {

    override fun getLayoutResId(): Int {
            // The landscape layout is chosen when PadUtil reports the activity as a pad screen;
            // both layouts must contain every view id that findView looks up.
            return if (PadUtil().isPxWorld(activity)) {
                R.layout.fragment_pwd_login_land
            } else {
                R.layout.fragment_pwd_login
            }
        }

    private val ARG_PARAM1 = "param1"
    private val ARG_PARAM2 = "param2"

    private var param1: String? = null
    private var param2: String? = null

    lateinit private var sendPhone: ISendPhone
    /**
     * Becomes true once any text change inserts characters, and is never reset, so later changes
     * that reach eleven characters are sent.
     */
    private var openListener = false;
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a LoginActivity; any other host makes this cast throw.
        sendPhone = context as LoginActivity
    }

    private var et_account: EditText? = null
    private var et_password: EditText? = null
    private var tv_login: Button? = null
    private var cb: AppCompatCheckBox? = null
    private var tv_privacy: TextView? = null
    lateinit var notAccountTv: TextView
    lateinit var pwdErrorTv: TextView
    lateinit var curSchoolId: String

    override fun initView(view: View) {
        // findView must run first, because the following steps dereference the view fields with
        // !!.
        findView(view)
        fillAccount()
        accountListener()
        setListener()
    }

    private fun fillAccount() {
        // The fragment is the lifecycle owner, so every non-null user the repository emits while
        // it is active overwrites both fields.
        UserRepository.getUserLD(requireContext()).observe(this, { user ->
            if (user == null) return@observe
            et_account!!.setText(user.account)
            et_password!!.setText(user.password)
        })
    }

    private fun setListener() {
        tv_login!!.setOnClickListener {
            val account = et_account!!.text.toString().trim()
            val password = et_password!!.text.toString().trim()
            curSchoolId = (context as LoginActivity).curSchoolId
            // A school id of "-1" counts as no selection. Checks run in this order, and only the
            // first failing one shows a toast.
            if (TextUtils.isEmpty(curSchoolId) || curSchoolId == "-1") {
                ToastUtils.showShort(getString(R.string.please_select_mechanism))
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
            if (!cb!!.isChecked) {
                ToastUtils.showShort("请先同意服务协议与隐私政策")
                return@setOnClickListener
            }
            lifecycleScope.launch {
                // The school id must parse as an integer here. flowOn(Dispatchers.IO) moves
                // onStart, onCompletion and map upstream of it onto the IO dispatcher. collect
                // stays on the lifecycle scope's dispatcher.
                login(LoginUseCase.Params(account, password, curSchoolId.toInt())).onStart {
                    LoadingHelper.showLoading(activity)
                }.onCompletion {
                    LoadingHelper.cancelLoading()
                }.map {
                    if (it is DataResult.Success) {
                        // Example: a schid of "0" sets the admin flag to true. Any other value,
                        // including null, sets it to false.
                        if ("0" == it.value.schid) {
                            UserManager.setAdmin(true)
                        } else {
                            UserManager.setAdmin(false)
                        }
                        // The returned user is changed in place before being stored. userid and
                        // account both take the typed account, and orgcode is fixed.
                        it.value.apply {
                            userid = account
                            orgcode = "hbb"
                            this.account = account
                            this.password = password
                            UserManager.insertUser(this)
                        }
                    }
                    // Every result is passed on unchanged in type, so collect sees both Success
                    // and Failure.
                    it
                }.flowOn(Dispatchers.IO).collect {
                    if (it is DataResult.Success) {
                        // Both error labels are hidden before leaving, in case an earlier failure
                        // had shown them.
                        notAccountTv.visibility = View.GONE
                        pwdErrorTv.visibility = View.GONE
                        //进入主页
                        Navigate.gotoHomePageActivity()
                        activity?.finish()
                    } else if (it is DataResult.Failure) {
                        activity?.showError(it.throwable)
                        // Only a failure whose message equals this exact text shows the
                        // account-not-found label. Every other failure, including one with a null
                        // throwable, shows the password-error label. A label shown earlier is not
                        // hidden on a later failure.
                        if (it.throwable?.message == "账号不存在") {
                            notAccountTv.visibility = View.VISIBLE
                        } else {
                            pwdErrorTv.visibility = View.VISIBLE
                        }
                    }
                }
            }

        }
    }

    /**
     * Created on first use and then reused for every login attempt from this fragment.
     */
    val login by lazy {
        LoginUseCase()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is cleared only when it still points to this instance, so a newer instance
        // stays cached.
        if (fragment === this) fragment = null
    }

    companion object {
        var fragment :PwdLoginFragment?=null

        /**
         * @return the shared PwdLoginFragment instance, created on the first call.
         */
        @JvmStatic
        fun newInstance(): PwdLoginFragment {
            // The same instance is returned until its onDestroy clears the field.
            if(fragment == null){
                fragment = PwdLoginFragment()
            }
            return fragment!!
        }
    }

    private fun getLinks(): List<Link> {
        // Each link matches its title wrapped in 《》 within the privacy text. Both links use the
        // same colour, no underline and a 0.1 highlight alpha, and each opens a web page when
        // tapped.
        val serviceAgree =
            Link("《${getString(R.string.service_agreement)}》").setTextColor(ContextCompat.getColor(requireContext(), R.color.color_00BCD4))
                .setUnderlined(false).setHighlightAlpha(.1f).setOnClickListener {
                    Navigate.gotoWebDetailActivity("https://app-vendor.example/company/product/androiduseragreement")
                }
        val privacyPoley =
            Link("《${getString(R.string.privacy_policy)}》").setTextColor(ContextCompat.getColor(requireContext(), R.color.color_00BCD4))
                .setUnderlined(false).setHighlightAlpha(.1f).setOnClickListener {
                    Navigate.gotoWebDetailActivity("https://app-vendor.example/company/product/androidprivacy")
                }
        return listOf(serviceAgree, privacyPoley)
    }

    private fun findView(view: View?) {
        et_account = view?.findViewById(R.id.et_account)
        et_password = view?.findViewById(R.id.et_password)
        tv_login = view?.findViewById(R.id.btn_login)
        cb = view?.findViewById(R.id.cb)
        tv_privacy = view?.findViewById(R.id.tv_privacy)
        // Unlike the other views, these two are force-unwrapped, so a layout without these ids
        // throws here.
        notAccountTv = view?.findViewById<TextView>(R.id.tv_account_not_find)!!
        pwdErrorTv = view?.findViewById<TextView>(R.id.tv_pwd_error)!!

        tv_privacy?.applyLinks(getLinks())
    }


    /**
     * 监听账号输入，账号为11位时通过 sendPhone 发送出去
     */
    fun accountListener() {
        // This covers text already present when the listener is attached. A trimmed length of
        // exactly eleven is sent at once.
        val phone =et_account!!.text.toString().trim()
        if(phone.length == 11){
            sendPhone.sendPhoneNumber(phone)
        }
        et_account?.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // count is the number of characters inserted, so deletions alone do not set the
                // flag.
                if(count>0){
                openListener = true}

            }

            override fun afterTextChanged(s: Editable?) {
                //输入内容为11位且用户输入过时，发送账号
                val account =et_account!!.text.toString().trim()
                // The length is taken from the untrimmed text, but the trimmed text is sent. For
                // example, eleven digits followed by a space have length 12 and are not sent.
                if(s?.length==11&&openListener){
                    sendPhone.sendPhoneNumber(account)
                }
            }

        })
    }

}
