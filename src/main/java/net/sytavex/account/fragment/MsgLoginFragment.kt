/*
 * Runs the SMS-code login screen inside LoginActivity. onAttach takes the host activity, both as
 * an ISendPhone and as the source of curSchoolId, so it must run before initView. initView binds
 * the views, turns the agreement titles into links, watches the phone field and wires the login
 * button. Tapping the code button starts a countdown and posts an SMS send request through Rx.
 * Tapping login checks the input and the agreement box, then collects VerificationLoginUseCase's
 * flow. On success it stores the user and opens the home page; on failure it shows one of two
 * error labels.
 */
package net.sytavex.account.fragment

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.utils.TextUtils
import com.google.gson.reflect.TypeToken
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.applyLinks
import com.luojilab.component.basiclib.baseUI.BaseFragment
import com.luojilab.component.basiclib.baserx.BaseNetResponse
import com.luojilab.component.basiclib.baserx.DefaultSubscriber
import com.luojilab.component.basiclib.baserx.RxSchedulers
import com.luojilab.component.basiclib.baserx.WrapperException
import com.luojilab.component.basiclib.dialog.LoadingHelper
import com.luojilab.component.basiclib.extension.showError
import com.luojilab.component.basiclib.manager.UserManager
import com.luojilab.component.basiclib.utils.util.ToastUtils
import com.luojilab.component.dimens.utils.PadUtil
import com.rx2androidnetworking.Rx2AndroidNetworking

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
import net.sytavex.datacore.http.usecase.VerificationLoginUseCase

import org.json.JSONException
import org.json.JSONObject

class MsgLoginFragment :BaseFragment(), View.OnClickListener{

    /**
     * Set in onAttach; it is given the trimmed phone number whenever the account field holds
     * exactly 11 characters.
     */
    private lateinit var sendPhone:ISendPhone

    /**
     * Set in onAttach; its curSchoolId goes into the SMS request body as org_id and into the login
     * params.
     */
    lateinit var loginActivity:LoginActivity
    /**
     * Agreement checkbox read by the login button; login stops with a toast until it is checked.
     */
    private var cb:AppCompatCheckBox? =null
    private var tv_privacy:TextView? =null

    private var checkBox:AppCompatCheckBox?=null
    private lateinit var btn_get_verification:Button
    private  lateinit var  accountEt:EditText
    private   lateinit var verificationEt:EditText
    private lateinit var loginBtn:Button
    lateinit var notAccountTv:TextView
    lateinit var pwdErrorTv:TextView
    //倒计时秒数及间隔毫秒
    private var countDownSecond = 60L
    private var intervalMilli = 1000L
    /**
     * Holds the running timer so onDestroyView can cancel it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Built on the first login tap and reused for every later tap.
     */
    val login by lazy {
      VerificationLoginUseCase()
    }

    companion object {
        var fragment: MsgLoginFragment? = null
        @JvmStatic fun newInstance(): MsgLoginFragment {
            // Returns one cached instance until that instance's onDestroy clears the reference, so
            // repeated calls give the same fragment.
            if (fragment == null) {
                //访问成员变量：在Java中，静态方法不能直接访问类的非静态成员（包括方法和变量）。
                // 在Kotlin中，这个规则也适用。
                // 如果你需要访问类的成员变量，你需要先创建一个类的实例。
                fragment = MsgLoginFragment()
            }
            return fragment as MsgLoginFragment
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
         // Throws ClassCastException if the host is not a LoginActivity.
         sendPhone = context as LoginActivity as ISendPhone  // 强制转换为LoginActivity并获取实例方法
         loginActivity=activity as LoginActivity
    }

    override fun getLayoutResId(): Int {
       // Chooses the landscape layout when PadUtil reports true; both layouts need every id
       // findView looks up.
       if(PadUtil().isPxWorld(activity)){
           return R.layout.fragment_msg_login_land
       }else{
           return R.layout.fragment_msg_login
       }
    }

    override fun initView(view: View?) {
        findView(view)
        accountListener()
        setListener()
    }

   fun findView(view: View?){
       // Each !! throws NullPointerException if the chosen layout lacks that id; tv_privacy is the
       // only optional view.
       cb=view?.findViewById(R.id.cb)!!
       tv_privacy=view?.findViewById(R.id.tv_privacy)
       btn_get_verification=view?.findViewById(R.id.btn_get_verification)!!
       accountEt=view?.findViewById(R.id.et_account)!!
       verificationEt=view?.findViewById(R.id.et_password)!!
       loginBtn=view?.findViewById(R.id.btn_login)!!
       notAccountTv=view?.findViewById(R.id.tv_account_not_find)!!
       pwdErrorTv=view?.findViewById(R.id.tv_verification_error)!!
       // Makes the bracketed agreement and privacy titles inside tv_privacy clickable, each
       // opening its web page.
       tv_privacy?.applyLinks(getLinks())
       btn_get_verification.setOnClickListener(this)

   }

    /**
     * Each Link matches the resource title wrapped in 《 》, so the text in tv_privacy must contain
     * those brackets for a link to be applied.
     */
    private fun getLinks(): List<Link> {
        return listOf(
            Link("《" + getString(R.string.service_agreement) + "》").setTextColor(
                ContextCompat.getColor(
                    requireContext(),R.color.color_00BCD4)).setUnderlined(false)
                .setHighlightAlpha(0.1f).setOnClickListener { _ ->
                    Navigate.gotoWebDetailActivity("https://www.app.example/company/product/androiduseragreement")
                }
            ,
            Link("《" + getString(R.string.privacy_policy) + "》").setTextColor(
                ContextCompat.getColor(
                    requireContext(),R.color.color_00BCD4)).setUnderlined(false)
                .setHighlightAlpha(0.1f).setOnClickListener {
                    Navigate.gotoWebDetailActivity("https://www.app.example/company/product/androidprivacy")
                })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The countdown starts before the request, so the button stays disabled for the full
            // period even if sending fails.
            R.id.btn_get_verification -> {
                //开启登记按钮倒计时
                countNum(countDownSecond * 1000, intervalMilli)
                //从接口获取验证码
                getVerification()
            }
            else -> {
            }
        }
    }


    /*
   * 等级按钮倒计时
   * */
    private fun countNum(millisecond: Long, interval: Long) {
        // With 60,000 ms and 1,000 ms steps, a tick at 59,400 ms left shows 59400/1000 = 59 in the
        // re_send_msg text.
        val timer = object : CountDownTimer(millisecond, interval) {
            override fun onTick(millisUntilFinished: Long) {
                btn_get_verification!!.isClickable = false //倒计时过程中设置为disable状态
                btn_get_verification!!.isEnabled = false
                btn_get_verification!!.background=btn_get_verification!!.resources.getDrawable(R.drawable.bg_white_shape)
                btn_get_verification!!.setTextColor(btn_get_verification!!.resources.getColor(R.color.send_login_blue))
                val t= (millisUntilFinished/1000).toString()
                val format :String = btn_get_verification!!.resources.getString(R.string.re_send_msg)
                val s:String= String.format(format,t)
                //前面的html有标签
                btn_get_verification!!.text = Html.fromHtml(s)
            }
            // Restores clickability, the blue background, the white text and the default label
            // when the time runs out.
            override fun onFinish() {
                btn_get_verification!!.isClickable = true //计时完成可以进行点击
                btn_get_verification!!.isEnabled = true
                btn_get_verification!!.background=btn_get_verification!!.resources.getDrawable(R.drawable.bg_blue_shape)
                btn_get_verification!!.setTextColor(btn_get_verification!!.resources.getColor(R.color.common_color_white))
                val format :String = btn_get_verification!!.resources.getString(R.string.get_verification_code)
                btn_get_verification!!.text= String.format(format)
                cancel()
            }

        }.start()
        countDownTimer = timer
    }

    override fun onDestroyView() {
        // Cancelling here stops later onTick and onFinish calls from touching the button after its
        // view is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check means only the cached instance clears the companion reference, not
        // some other instance.
        if (fragment === this) fragment = null
    }



    /**
     * 从接口获取登录验证码
     */
    private fun getVerification() {
        // 得到用户登记要传递的参数
        val phone: String =accountEt!!.text.toString().trim()
        // onSafeNext shows the success toast for every response delivered to it; errors go to the
        // parent class's _onError.
        val defaultSubscriber: DefaultSubscriber<BaseNetResponse<List<String?>>> =
            object : DefaultSubscriber<BaseNetResponse<List<String?>>>(
                requireActivity(),true) {
                override fun onSafeNext(stringBaseResponse: BaseNetResponse<List<String?>>) {

                    ToastUtils.showShort("获取验证码成功")
                    /*
               * 这里没有判断返回的正确与否
               * */
                }

                override fun _onError(ex: WrapperException) {
                    super._onError(ex)
                }
            }
        addDisposableObserver(defaultSubscriber)

        val jsonObject = JSONObject()
        // If a put throws JSONException, the trace is printed and the request is still sent with
        // only the fields added before it.
        try {
            jsonObject.put("mobile", phone.toString())
            jsonObject.put("action", "login")
            jsonObject.put("from","teacher")
            jsonObject.put("org_id", loginActivity.curSchoolId)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The TypeToken keeps the generic type so the body parses into
        // BaseNetResponse<List<String?>>, and io_net_main picks the threads for the request and
        // the callbacks.
        Rx2AndroidNetworking.post("https://orgloginapi.example/sms/send")
            .addJSONObjectBody(jsonObject)
            .build().getParseObservable(object : TypeToken<BaseNetResponse<List<String?>>>() {})
            .compose(RxSchedulers.io_net_main()).subscribe(defaultSubscriber)
    }

    private fun setListener(){
        loginBtn.setOnClickListener {
            // Trimming with it <= ' ' strips spaces and control characters at both ends, so a
            // field holding only spaces counts as empty.
            val account = accountEt.text.toString().trim { it <= ' ' }
            val password = verificationEt.text.toString().trim { it <= ' ' }
            // 判断手机号和密码是否合法
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showShort(getString(R.string.please_input_phone_num))
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort(getString(R.string.please_input_password))
                return@setOnClickListener
            }

            //检查多选框选择情况
            val logicChecked = cb!!.isChecked
            // Checks run in order: empty phone, then empty code, then agreement; the first failure
            // shows its toast and ends the tap.
            if (!logicChecked) {
                //多选框没有打勾给出提示
                ToastUtils.showShort("请先同意服务协议与隐私政策")
                return@setOnClickListener
            }
            //开始协程
            lifecycleScope.launch {
                val  params=VerificationLoginUseCase.VerificationParams(account,password,loginActivity.curSchoolId.toInt())
                // onStart shows the loader before the use case runs, and onCompletion hides it on
                // success, error or cancellation.
                login.invoke(params).onStart {
                    LoadingHelper.showLoading(activity)
                }.onCompletion {
                    LoadingHelper.cancelLoading()
                }.map { result ->
                    if (result is DataResult.Success){
                        result.value.userid=account
                        result.value.orgcode="hbb"
                        result.value.account=account
                        result.value.password=password

                        UserManager.insertUser(result.value)
                    }
                    result
                }.flowOn(Dispatchers.IO).collect{ result ->
                    when (result) {
                        is DataResult.Success -> {
                            notAccountTv.visibility=View.GONE
                            pwdErrorTv.visibility=View.GONE
                            // Both error labels are hidden before the home page opens and this
                            // activity finishes.
                            Navigate.gotoHomePageActivity()
                            activity?.finish()
                        }
                        is DataResult.Failure -> {
                            activity?.let { showError(it, result.throwable) }
                            // The label is chosen by exact match on the error message. A message
                            // equal to that text shows notAccountTv; any other message, or a null
                            // throwable, shows pwdErrorTv.
                            if(result.throwable?.message.equals("账号不存在")){
                                notAccountTv.visibility=View.VISIBLE
                            }else{
                                pwdErrorTv.visibility=View.VISIBLE
                            }
                        }
                        else -> {}
                    }

                }
            }
        }
    }
     fun accountListener(){
           // This first check covers text already in the field when the view is built, before any
           // edit fires the watcher.
           val account=accountEt.text.toString().trim { it <= ' ' }
        if(account.length==11){
            sendPhone.sendPhoneNumber(account)
        }
          accountEt.addTextChangedListener(object : TextWatcher {
              override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
              }

              override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
              }

              override fun afterTextChanged(s: Editable?) {
                  val account=accountEt.text.toString().trim { it <= ' ' }
                  // The length is checked on the untrimmed text, but the trimmed value is sent;
                  // for example "13800001111" has 11 characters and is passed on.
                  if(s!=null&& s.length==11){
                     sendPhone.sendPhoneNumber(account)
                  }
              }
          })



    }

}
