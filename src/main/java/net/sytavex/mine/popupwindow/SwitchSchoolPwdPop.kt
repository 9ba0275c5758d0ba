/*
 * Password popup that wires its confirm button, close icon and message link to one click handler.
 * Confirm trims the typed password and posts it as a PasswordBean, and the message link posts a
 * LogoutBean, both on the default EventBus. The popup does not dismiss itself on either event, and
 * only the close icon calls dismiss().
 */
package net.sytavex.mine.popupwindow

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.luojilab.component.basiclib.baserx.ObserverReporter
import com.luojilab.component.basiclib.utils.util.SPUtils

import io.reactivex.observers.DisposableObserver

import net.sytavex.mine.R
import net.sytavex.mine.bean.LogoutBean
import net.sytavex.mine.bean.PasswordBean

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow

class SwitchSchoolPwdPop(context: Context,campusId:Int) : BasePopupWindow(context), View.OnClickListener {

    private var passwordEt: EditText? = null
    private var msgLogin: TextView? = null
    private var confirmBtn: Button? = null
    private var closeImg: ImageView? = null
    private val campusId: Int
    private val popContext: Context
    private var observerReporter: ObserverReporter? = null
    override fun onCreateContentView(): View {
        val v = createPopupById(R.layout.pop_pwd_layout)
        passwordEt = v.findViewById<EditText>(R.id.et_password)
        msgLogin = v.findViewById<TextView>(R.id.tv_msg_login)
        confirmBtn = v.findViewById<Button>(R.id.btn_confirm)
        closeImg = v.findViewById<ImageView>(R.id.img_close)
        confirmBtn?.setOnClickListener(this)
        closeImg?.setOnClickListener(this)
        msgLogin?.setOnClickListener(this)
        return v
    }

    private fun login() {

        // The trim predicate drops leading and trailing characters at or below a space, including
        // tabs and newlines, so "  abc\n" becomes "abc". The non-null assertion holds because
        // clicks come only from views wired in onCreateContentView after passwordEt is set.
        switchLogin(passwordEt!!.text.toString().trim({ it <= ' ' }))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_confirm -> login()
            R.id.img_close -> dismiss()
            R.id.tv_msg_login -> {
                    EventBus.getDefault().post(LogoutBean())
            }
        }
    }

    private fun switchLogin(pwd:String) {
        SPUtils.getInstance("sp_vvtea").getString("tag_account", "")
        EventBus.getDefault().post(PasswordBean(pwd))
    }


    /**
     * Creates the ObserverReporter on first use, then hands every observer to that same instance.
     */
    fun addDisposableObserver(observer: DisposableObserver<*>?) {
        if (null == observerReporter) {
            observerReporter = ObserverReporter()
        }
        observerReporter!!.addDisposableObserver(observer)
    }

    init {
        popContext = context
        this.campusId = campusId
    }
}
