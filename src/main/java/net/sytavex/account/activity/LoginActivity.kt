/*
 * Hosts the teacher login screen: a ViewPager2 with password and SMS-code pages kept in step with
 * a two-tab TabLayout, plus a school picker row. When a page reports a phone number through
 * sendPhoneNumber, getData posts it to the campus list endpoint, and the reply refills schoolList
 * and schoolNameList together, so an index in one matches the other. One school is chosen
 * automatically, while several open a SelectSchoolPop. The popup's item clicks come back through
 * itemClickListener to set curSchoolId, which starts as "-1".
 */
package net.sytavex.account.activity

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.luojilab.component.basiclib.baserx.BaseNetResponse
import com.luojilab.component.basiclib.baserx.DefaultSubscriber
import com.luojilab.component.basiclib.baserx.RxSchedulers
import com.luojilab.component.basiclib.baserx.WrapperException
import com.luojilab.component.dimens.utils.PadUtil
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.zackratos.ultimatebarx.ultimatebarx.navigationBar
import com.zackratos.ultimatebarx.ultimatebarx.statusBar

import net.sytavex.account.R
import net.sytavex.account.adapter.LoginVPAdapter
import net.sytavex.account.api.ISendItemClick
import net.sytavex.account.api.ISendPhone
import net.sytavex.account.bean.SchoolBean
import net.sytavex.account.popupwindow.SelectSchoolPop

import org.json.JSONException
import org.json.JSONObject

class LoginActivity : BaseLoginActivity(), View.OnClickListener, ISendPhone, ISendItemClick {
    private var pop: SelectSchoolPop? = null
    var schoolNameList: MutableList<String> = ArrayList()
    var schoolList: MutableList<SchoolBean> = ArrayList()
    lateinit var mechanismLin: LinearLayout
    private var curSchoolbean: SchoolBean? = null
    var curSchoolId = "-1"
    lateinit var schoolName: TextView
    private var phoneNumber: String? = null
    lateinit var textView: TextView
    private lateinit var vpLogin: ViewPager2
    private lateinit var tabLogin: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padUtil = PadUtil()
        // isPxWorld picks the landscape layout. Both layouts must contain vp_login, tab_login,
        // ll_mechanism and tv_mechanism_name, because initViews assigns them to non-null fields.
        val isPxWorld = padUtil.isPxWorld(this)
        if (isPxWorld) {
            setContentView(R.layout.activity_tea_login_land)
        } else {
            setContentView(R.layout.activity_tea_login)
        }

        initView()
    }

    private fun initView() {
        Immersive()
        initViews()
    }

    private fun initViews() {
        textView = TextView(this)

        vpLogin = findViewById(R.id.vp_login)
        tabLogin = findViewById(R.id.tab_login)
        mechanismLin = findViewById(R.id.ll_mechanism)
        schoolName = findViewById(R.id.tv_mechanism_name)

        mechanismLin.setOnClickListener(this)

        val viewPagerAdapter = LoginVPAdapter(this)
        vpLogin.adapter = viewPagerAdapter
        // Tabs are added in the same order as the adapter pages, since tab position and page index
        // are used interchangeably below.
        tabLogin.addTab(tabLogin.newTab().setText(getString(R.string.account_pwd_login)))
        tabLogin.addTab(tabLogin.newTab().setText(getString(R.string.msg_login)))
        //动态隐藏TabLayout中Tab的Tooltip提示
        hideToolTipText()
        tabLogin.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { vpLogin.currentItem = it.position }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        vpLogin.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Only a page change started by swiping needs to select the tab; when the tab
                // started it, the positions already match and nothing is re-selected.
                if (position != tabLogin.selectedTabPosition) {
                    tabLogin.getTabAt(position)?.select()
                }
            }
        })
    }

    /**
     * Runs once after both tabs are added, so any tab added later keeps its long-press and
     * tooltip. Tooltip text can only be cleared from API 26, so older versions just lose
     * long-click.
     */
    private fun hideToolTipText() {
        val mTableCount = tabLogin.tabCount
        if (mTableCount > 0) {
            for (i in 0 until mTableCount) {
                val mTableAt = tabLogin.getTabAt(i)
                mTableAt?.run {
                    view.isLongClickable = false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        view.tooltipText = null
                    }
                }
            }
        }
    }

    /**
     * 初始化popwindow
     */
    internal fun initViewPop() {
        // With an empty name list nothing is shown, so tapping the school row before any list has
        // loaded does nothing. A new popup is built from the current names on every call.
        if (schoolNameList.size > 0) {
            pop = SelectSchoolPop(this@LoginActivity, schoolNameList)
            pop?.let {
                it.setPopupGravity(Gravity.CENTER)
                it.setOutSideDismiss(false)
                it.showPopupWindow()
            }
        }
    }

    fun Immersive() {
        statusBar {
            transparent()
        }
        navigationBar {
            transparent()
        }
    }

    override fun sendPhoneNumber(phone: String?) {
        // The !! throws on a null phone. A non-null number triggers a fetch with isPop true, which
        // may open the picker.
        phoneNumber = phone!!
        getData(true)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.ll_mechanism) {
            //学校初始化选择列表
            initViewPop()
        }
    }

    /**
     * 获取学校列表
     */
    private fun getData(isPop: Boolean) {
        val studentDefaultSubscriber = object : DefaultSubscriber<BaseNetResponse<SchoolBean>>(this@LoginActivity, true) {
            override fun onSafeNext(listBaseResponse: BaseNetResponse<SchoolBean>) {
                // 切换到新的学校列表，先清空旧数据
                schoolList.clear()
                schoolNameList.clear()
                if (listBaseResponse.data != null) {
                    for (i in listBaseResponse.data.indices) {
                        schoolList.add(listBaseResponse.data[i])
                        schoolNameList.add(listBaseResponse.data[i].org_name)
                    }
                }
                // Example: one school comes back, so its name is shown and its org_id becomes
                // curSchoolId without a popup. With no schools, the lists end up empty,
                // curSchoolId keeps its earlier value and initViewPop shows nothing.
                if (listBaseResponse.data != null && listBaseResponse.data.size == 1) {
                    mechanismLin.visibility = View.VISIBLE
                    schoolName.text = listBaseResponse.data[0].org_name
                    curSchoolId = listBaseResponse.data[0].org_id.toString()
                } else {
                    if (schoolList.size > 1) {
                        // Several schools: the previous number's choice is cleared, one must be picked again.
                        curSchoolId = "-1"
                        schoolName.text = ""
                    }
                    if (isPop) {
                        //学校切换列表
                        initViewPop()
                    }
                }
            }

            override fun _onError(ex: WrapperException) {
                super._onError(ex)
            }
        }
        addDisposableObserver(studentDefaultSubscriber)

        val jsonObject = JSONObject()
        try {
            // phoneNumber is set by sendPhoneNumber, the only caller, just before this runs.
            jsonObject.put("mobile", phoneNumber!!)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Rx2AndroidNetworking.post("https://schoolapi.example/app/teacher/campus_lists")
                .addJSONObjectBody(jsonObject)
                .build()
                .getParseObservable(object : TypeToken<BaseNetResponse<SchoolBean>>() {})
                .compose(RxSchedulers.io_net_main())
                .subscribe(studentDefaultSubscriber)
    }

    override fun itemClickListener(position: Int) {
        // position indexes schoolList directly. This works because the popup was built from
        // schoolNameList, which was filled in the same loop and order.
        val bean = schoolList[position]
        curSchoolId = bean.org_id.toString()
        pop?.dismiss()
        mechanismLin.visibility = View.VISIBLE
        schoolName.text = bean.org_name
    }
}
