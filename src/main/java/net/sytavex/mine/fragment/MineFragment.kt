/*
 * Shows the teacher's profile page. It displays the stored user's name and avatar and a set of
 * menu rows whose visibility depends on admin status. It also runs a campus-switch flow that is
 * driven by EventBus events. lazyLoad binds the views first, because every later step reads them
 * through !!. Switching campus goes through several steps: fetch the campus list, show
 * SelectSchoolPop, receive SendClickPositionEvent, show SwitchSchoolPwdPop, receive PasswordBean,
 * then call switchLogin. Class ids that arrive in class-selection events are kept in
 * classNameBeans and handed to the task, collection and correct-list screens.
 */
package net.sytavex.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import com.allen.library.SuperTextView
import com.bilibili.basicbean.event.ClassNameBean
import com.bilibili.basicbean.event.ClassNameListEvent
import com.bilibili.basicbean.event.LogoutEvent
import com.bilibili.basicbean.img.ImageBean
import com.google.gson.reflect.TypeToken
import com.luojilab.component.basiclib.baseUI.LazyFragment
import com.luojilab.component.basiclib.baseUI.LogoutBridgeActivity
import com.luojilab.component.basiclib.baserx.BaseDataObjResponse
import com.luojilab.component.basiclib.baserx.BaseNetResponse
import com.luojilab.component.basiclib.baserx.BaseResponse
import com.luojilab.component.basiclib.baserx.DefaultSubscriber
import com.luojilab.component.basiclib.baserx.RxSchedulers
import com.luojilab.component.basiclib.baserx.WrapperException
import com.luojilab.component.basiclib.dialog.LoadingHelper
import com.luojilab.component.basiclib.extension.showError
import com.luojilab.component.basiclib.manager.UserManager
import com.luojilab.component.basiclib.utils.imageload.ImageLoadUtils
import com.luojilab.component.basiclib.utils.util.SPUtils
import com.rx2androidnetworking.Rx2AndroidNetworking

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

import net.sytavex.aroutenavigate.ConstantRequest
import net.sytavex.aroutenavigate.Navigate
import net.sytavex.datacore.base.DataResult
import net.sytavex.datacore.http.usecase.LoginUseCase
import net.sytavex.mine.R
import net.sytavex.mine.activity.CalenderActivity
import net.sytavex.mine.activity.ClassReportListActivity
import net.sytavex.mine.activity.QaCountActivity
import net.sytavex.mine.api.MineApiConstant
import net.sytavex.mine.bean.HasNewClassReport
import net.sytavex.mine.bean.LogoutBean
import net.sytavex.mine.bean.PasswordBean
import net.sytavex.mine.bean.SchoolBean
import net.sytavex.mine.bean.SendClickPositionEvent
import net.sytavex.mine.bean.TeacherInfoBean
import net.sytavex.mine.popupwindow.SelectSchoolPop
import net.sytavex.mine.popupwindow.SwitchSchoolPwdPop
import net.sytavex.coach.bean.ClassListBeansEvent
import net.sytavex.coach.utils.ButtonUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class MineFragment : LazyFragment() {
    
    override fun getLayoutResId(): Int = R.layout.mi_fragment_mine

    /**
     * Order matters here: findView fills the view fields that showDetail, setListeners and
     * requestTeacherInfo all dereference with !!, so moving findView later would throw
     * NullPointerException.
     */
    override fun lazyLoad() {

        val rootView = contentView
        findView(rootView)
        showDetail()

        setListeners()
        requestTeacherInfo()
    }

    /**
     * Null until findView runs; used both by the LiveData observer and by the teacher-info
     * response.
     */
    internal var ivPortrait: CircleImageView? = null

    private fun showDetail() {
        val context = requireContext()
        // Observing with viewLifecycleOwner ties the observer to the fragment's view lifecycle. A
        // null user falls back to the not-logged-in text and the default icon.
        UserManager.getUserLD(context).observe(viewLifecycleOwner) { user ->
            if (user == null) {
                showDefault()
            } else {
                ImageLoadUtils.display(
                    ivPortrait,
                    user.useravatar,
                    R.mipmap.def_user_icon
                )
                username!!.text = user.username
                // The listener is set again on every emission, so it always captures the latest
                // user. An empty avatar makes a tap do nothing; otherwise a gallery with that one
                // image opens at index 0.
                ivPortrait!!.setOnClickListener {
                    if (TextUtils.isEmpty(user.useravatar))return@setOnClickListener
                    val list:MutableList<ImageBean> = ArrayList()
                    list.add(ImageBean(user.useravatar))
                    Navigate.gotoImageGalleryActivity(0,list)
                }
            }
        }
    }

    private fun showDefault() {

        // Local copies let one null check cover both views before they are written.
        val username = username
        val ivPortrait = ivPortrait

        if (username != null && ivPortrait != null) {
            username!!.text = getSafeString(R.string.not_login)
            ivPortrait!!.setImageResource(R.mipmap.def_user_icon)
        }
    }

    private var stvCurMechanism: SuperTextView? = null
    private var stvTimetable: SuperTextView? = null
    private var stvSetting: SuperTextView? = null
    private var stvEye: SuperTextView? = null
    private var stvStatistics: SuperTextView? = null
    private var stvCollection: SuperTextView? = null
    private var stvMyCorrectList: SuperTextView? = null
    private var stvMyMessage: SuperTextView? = null
    /**
     * Holds class ids only, not names. The same list object is cleared and refilled by
     * selectClassNameBean, and this reference is what the collection, task and correct-list
     * screens receive.
     */
    private val classNameBeans = ArrayList<String>()
    private var stvTask: SuperTextView? = null
    private fun setListeners() {

        // Admins get the correct-list row and no task row. Everyone else gets the task row and no
        // correct-list row. The message and collection rows are hidden in both branches.
        if (UserManager.isAdmin()) {
            stvMyMessage!!.visibility = View.GONE
            stvMyCorrectList!!.visibility = View.VISIBLE
            stvTask!!.visibility = View.GONE
            stvCollection!!.visibility = View.GONE
        } else {
            stvTask!!.visibility = View.VISIBLE
            stvCollection!!.visibility = View.GONE
            stvMyMessage!!.visibility = View.GONE
            stvMyCorrectList!!.visibility = View.GONE
        }
        username!!.setOnClickListener { toUserDetail() }
        stvSetting!!.setOnClickListener {
            Navigate.gotoSettingsActivity()
        }

        stvStatistics!!.setOnClickListener {
            readyGo(QaCountActivity::class.java)
        }
        stvTimetable!!.setOnClickListener {
            readyGo(CalenderActivity::class.java)
        }
        stvClassReport!!.setOnClickListener {
            readyGo(ClassReportListActivity::class.java)
        }
        stvCollection!!.setOnClickListener {
            Navigate.gotoMyCollectionActivity(classNameBeans)
        }
        stvEye!!.setOnClickListener {
        }
        stvTask!!.setOnClickListener {
            if (!ButtonUtils.isFastDoubleClick()) {
                Navigate.gotoMyTaskActivity(classNameBeans)
            }
        }
        stvMyMessage!!.setOnClickListener {
            Navigate.gotoMessageListActivity()
        }
        stvCurMechanism!!.setOnClickListener {
            // The true argument makes getData open the school picker once the campus list arrives;
            // false would only refresh the lists.
            getData(true)
        }
        stvMyCorrectList!!.setOnClickListener {
            Navigate.gotoCorrectListActivity(classNameBeans)
        }
    }

    private fun toUserDetail() {
        // Acts only when logged out, by opening the re-login screen with REQUEST_CODE_RE_LOGIN. A
        // tap while logged in does nothing.
        if (!UserManager.isLogin()) {
            val activity = requireActivity()
            Navigate.gotoTokenExpireActivity(activity, ConstantRequest.REQUEST_CODE_RE_LOGIN)
        }
    }

    override fun reLoginSuccess() {
        super.reLoginSuccess()
        // Rebinds the header from the stored user after the re-login succeeds.
        showDetail()
    }

    private var stvClassReport: SuperTextView? = null

    private fun findView(rootView: View) {
        stvSetting = rootView.findViewById(R.id.stv_setting)
        ivPortrait = rootView.findViewById(R.id.iv_portrait)
        stvTimetable = rootView.findViewById(R.id.stv_timetable)
        stvStatistics = rootView.findViewById(R.id.stv_statistics)
        stvCollection = rootView.findViewById(R.id.stv_collection)
        stvMyCorrectList = rootView.findViewById(R.id.stv_my_correct_list)
        stvMyMessage = rootView.findViewById(R.id.stv_my_message)
        stvCurMechanism = rootView.findViewById(R.id.stv_cur_mechanism)
        stvEye = rootView.findViewById(R.id.stv_eye)
        stvTask = rootView.findViewById(R.id.stv_task)
        username = rootView.findViewById(R.id.username)
        stvClassReport = rootView.findViewById(R.id.stv_class_report)
        // INVISIBLE keeps the statistics row's layout space while hiding it. Its click listener is
        // still attached later in setListeners.
        stvStatistics?.visibility = View.INVISIBLE
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

    }

    override fun onResume() {
        super.onResume()
    }

    private fun checkHasNewClassReport() {
        Rx2AndroidNetworking.post(MineApiConstant.HAS_NEW_CLASS_REPORT)
            .build()
            .getParseObservable(object :
                TypeToken<BaseResponse<HasNewClassReport>>() {

            })
            .compose(RxSchedulers.io_main())
            .safeSubscribe(object :
                DefaultSubscriber<BaseResponse<HasNewClassReport>>(activity, false) {
                override fun onSafeNext(baseResponse: BaseResponse<HasNewClassReport>) {
                    val data = baseResponse.data
                    if (data != null) {
                        val unread = data.unread
                        stvClassReport?.setLeftTvDrawableRight(if ("1" == unread) ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.shape_red_point,
                            null
                        ) else null)
                    }
                }
            })
    }

    private val curSchoolId = "-1"

    /**
     * The school picker created by initViewPop and dismissed in getSelectPosition once a school is
     * chosen.
     */
    private var pop: SelectSchoolPop? = null
    private var username: AppCompatTextView? = null

    /**
     * schoolList and schoolNameList are parallel: schoolNameList[i] is schoolList[i].org_name.
     * This lets a picker position index straight into schoolList.
     */
    var schoolList: MutableList<SchoolBean> = ArrayList()
    var schoolNameList: MutableList<String> = ArrayList()

    /**
     * Set only by getData. switchLogin reads it, so a PasswordBean arriving before any campus
     * fetch throws UninitializedPropertyAccessException.
     */
    internal lateinit var phone: String
    /**
     * Stays 0 until a school is picked; it is passed both to SwitchSchoolPwdPop and to the login
     * request.
     */
    internal var campusId: Int = 0
    private var schoolName: TextView? = null

    internal fun initViewPop() {
        // With an empty campus list, no picker is shown at all.
        if (schoolNameList.isNotEmpty()) {
            pop = SelectSchoolPop(requireContext(), schoolNameList)
            pop!!.setPopupGravity(Gravity.CENTER)
            pop!!.setOutSideDismiss(false)

            pop!!.showPopupWindow()
        }
    }

    internal var switchSchoolPwdPop: SwitchSchoolPwdPop? = null

    private fun initInputPop() {
        val activity = requireActivity()
        // Receives the campusId that getSelectPosition stored just before calling this.
        switchSchoolPwdPop = SwitchSchoolPwdPop(activity, campusId)
        switchSchoolPwdPop!!.setPopupGravity(Gravity.CENTER)
        switchSchoolPwdPop!!.setOutSideDismiss(false)
        switchSchoolPwdPop!!.showPopupWindow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy so that the default bus does not keep a
        // destroyed fragment.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logout(logoutEvent: LogoutEvent) {
        showDetail()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectClassNameBean(classNameListEvent: ClassNameListEvent) {
        // The previous selection is replaced, not appended to. A null classNameBeans in the event
        // throws because of the !!.
        classNameBeans.clear()
        for (classNameBean in classNameListEvent.classNameBeans!!) {
            classNameBeans.add(classNameBean.class_id)
        }
    }

    //班级选择框选定的班级同样用于我的任务、批改列表和我的收藏
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTaskList(event: ClassListBeansEvent) {
        // Each class entry becomes a ClassNameBean with an empty first field, the class name, and
        // the id as text; for example, class_id 12 becomes "12". Routing through
        // selectClassNameBean keeps only the ids, and a null list yields an empty selection.
        selectClassNameBean(ClassNameListEvent(ArrayList(event.classListBeans.orEmpty().map {
            ClassNameBean("", it.class_name, it.class_id.toString())
        })))
    }

    internal var campusName = ""
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSelectPosition(sendClick: SendClickPositionEvent) {
        // position is used directly as an index into schoolList, so it has to come from the picker
        // built from this same list. On a match, the picker closes and the password popup opens
        // for that campus.
        val bean = schoolList[sendClick.position]
        campusId = bean.org_id
        campusName = bean.org_name
        pop?.dismiss()
        initInputPop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutUser(logout: LogoutBean) {
        // Closes the password popup, if one exists, before starting the server-side logout.
        if (switchSchoolPwdPop != null) {
            switchSchoolPwdPop!!.dismiss()
        }
        logoutUserExit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userSwitchLogin(passwordBean: PasswordBean) {

        // The password typed in the popup goes to switchLogin, together with the phone and
        // campusId set earlier.
        val pwd = passwordBean.pwd
        switchLogin(pwd)
    }

    private fun logoutUserExit() {

        Rx2AndroidNetworking.post("https://orgloginapi.edu.example/app/teacher/auth/logout")
            .build()
            .getParseObservable(object : TypeToken<BaseResponse<*>>() {

            })
            .compose(RxSchedulers.io_main())
            .subscribe(object :
                DefaultSubscriber<BaseResponse<*>>(requireActivity(), true) {
                // Runs only on a successful response. It clears the token, then posts LogoutEvent,
                // which this fragment also receives and answers with showDetail, and then starts
                // the restart.
                override fun onSafeNext(baseResponse: BaseResponse<*>) {
                    UserManager.clearToken()
                    EventBus.getDefault().post(LogoutEvent())
                    restart()
                }
            })
    }

    internal fun restart() {
        val intent = Intent(getContext(), LogoutBridgeActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes the existing back stack, so
        // LogoutBridgeActivity starts as the root of a fresh task.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    internal fun requestTeacherInfo() {
        val jsonObject = JSONObject()

        val keyValue = SPUtils.getInstance("sp_vvtea").getString("tag_token", "")
        val observer = object :
            DefaultSubscriber<BaseDataObjResponse<TeacherInfoBean>>(requireActivity(), true) {
            // Shows the server's name and organisation right away. It then writes the name and
            // avatar into the stored user on the IO dispatcher, so the database work stays off the
            // main thread.
            override fun onSafeNext(baseResponse: BaseDataObjResponse<TeacherInfoBean>) {
                val bean = baseResponse.data
                username!!.text = bean.name
                stvCurMechanism!!.setRightString(bean.org_name)

                lifecycleScope.launch(Dispatchers.IO) {
                    val user = UserManager.getUser(requireContext())
                    user.username = bean.name
                    user.useravatar = bean.head
                    UserManager.insertUser(user)
                }
                ImageLoadUtils.display(
                    ivPortrait,
                    bean.head,
                    R.mipmap.def_user_icon
                )
            }

            override fun _onError(ex: WrapperException) {
                super._onError(ex)
            }
        }
        addDisposableObserver(observer)
        Rx2AndroidNetworking.post("https://schoolapi.edu.example/app/teacher/info")
            .build()
            .getParseObservable(object : TypeToken<BaseDataObjResponse<TeacherInfoBean>>() {

            })
            .compose(RxSchedulers.io_obj_main())
            .subscribe(observer)
    }

    private fun getData(isPop: Boolean) {
        // Read from shared preferences each time; an empty string is the default when nothing is
        // stored.
        phone = SPUtils.getInstance("sp_vvtea").getString("tag_account", "")
        val observer = object : DefaultSubscriber<BaseNetResponse<SchoolBean>>(requireActivity(),
            true) {
            override fun onSafeNext(listBaseResponse: BaseNetResponse<SchoolBean>) {
                // Both lists are cleared before refilling, so repeated taps replace the old
                // campuses instead of adding to them. For example, a response with 3 campuses
                // leaves 3 entries in each list, in response order.
                schoolList.clear()
                schoolNameList.clear()
                val len = listBaseResponse.data.size
                // The do-while loop would read index 0 even for an empty list, so this len > 0
                // check is what keeps an empty response from throwing.
                if (len > 0) {
                    var i = 0
                    do {
                        schoolList.add(listBaseResponse.data.get(i))
                        schoolNameList.add(listBaseResponse.data.get(i).org_name)
                        i++
                    } while (i < len)
                }
                if (isPop) {
                    initViewPop()
                }
            }

            override fun _onError(ex: WrapperException) {
                super._onError(ex)
            }
        }
        addDisposableObserver(observer)
        Rx2AndroidNetworking.post("https://schoolapi.edu.example/app/teacher/campus_lists")
            .addJSONObjectBody(JSONObject().apply {
                try {
                    put("mobile", phone)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            })
            .build()
            .getParseObservable(object : TypeToken<BaseNetResponse<SchoolBean>>() {

            })
            .compose(RxSchedulers.io_net_main())
            .subscribe(observer)
    }

    /**
     * Created on the first switchLogin call and reused for every later switch.
     */
    val login: LoginUseCase by lazy {
        LoginUseCase()
    }

    private fun switchLogin(password: String) {
        // The launch runs on lifecycleScope, whose default dispatcher is Main.
        // flowOn(Dispatchers.IO) moves the upstream work, including the map that stores the user,
        // onto IO, while collect stays on Main, where it touches views.
        lifecycleScope.launch {
            login.invoke(
                LoginUseCase.Params(
                    phone,
                    password,
                    campusId
                )
            )
                .onStart {
                    LoadingHelper.showLoading(activity)
                }
                .onCompletion {
                    LoadingHelper.cancelLoading()
                }
                .map { dataResult ->
                    if (dataResult is DataResult.Success) {
                        // On success, the returned user gets the phone as both userid and account.
                        // It also gets campusId as text for orgcode (for example, 0 becomes "0" if
                        // no school was picked) and the typed password. It is then stored. The
                        // DataResult itself passes through unchanged in both cases.
                        dataResult.value.apply {
                            userid = phone
                            orgcode = campusId.toString()
                            account = phone
                            this.password = password
                        }.let {
                            UserManager.insertUser(it)
                        }
                    }
                    dataResult
                }
                .flowOn(Dispatchers.IO)
                .collect {
                    when (it) {
                        is DataResult.Success -> {
                            // After a successful switch, the popup closes, the mechanism row shows
                            // the chosen campusName, and the teacher info is reloaded for the new
                            // campus.
                            if (switchSchoolPwdPop != null) {
                                switchSchoolPwdPop!!.dismiss()
                            }
                            stvCurMechanism?.setRightString(campusName)
                            requestTeacherInfo()
                        }

                        is DataResult.Failure -> {
                            // The error is shown only while the fragment is still attached to an
                            // activity; otherwise the failure is dropped silently.
                            activity?.let { it1 ->
                                showError(
                                    it1,
                                    it.throwable
                                )
                            }
                        }
                    }
                }
        }
    }
}
