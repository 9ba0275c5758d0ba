/*
 * Runs the launch screen, which either waits briefly or first asks for privacy consent, then
 * routes the user onward. When UserManager reports that init is allowed, setDelay waits SHOW_TIME
 * and splashOver opens the home page or the login screen, depending on login state, and finishes
 * this activity. Otherwise a modal privacy popup is shown. Accepting it stores consent, registers
 * the application's lifecycle callbacks, runs App.init and then starts the same delay; declining
 * it ends the process.
 */
package com.cynovan.teacher

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.PropertyValuesHolder
import android.os.Process
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.klinker.android.link_builder.Link
import com.luojilab.component.basiclib.baseUI.BaseActivity
import com.luojilab.component.basiclib.manager.UserManager
import com.luojilab.component.basiclib.utils.util.ScreenUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.sytavex.aroutenavigate.Navigate

import razerdp.basepopup.BasePopupWindow

import kotlin.system.exitProcess

class SplashActivity : BaseActivity() {
    /**
     * Wait in milliseconds before routing, also used as the animation length in vvAnim.
     */
    private val SHOW_TIME = 2000L
    /**
     * Assigned only inside vvAnim, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var animatorSet: AnimatorSet

    override fun getLayoutResId(): Int = R.layout.activity_splash
    override fun fitsSystemWindows(): Boolean = false

    override fun initView() {
        // With stored consent, routing starts right away; without it, nothing moves on until the
        // popup's OK button calls setDelay.
        if(UserManager.isCanInit()){
            setDelay()
        }else{
            show()
        }
    }

    fun setDelay(){
        // lifecycleScope cancels this coroutine when the activity is destroyed, so splashOver
        // never runs for an activity that is already gone.
        lifecycleScope.launch {
            delay(SHOW_TIME)
            splashOver()
        }
    }

    private fun show(){

        val popupPrivacyViewOption = PopupPrivacyViewOption(this)
        popupPrivacyViewOption.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setPopupGravity(Gravity.CENTER)
        popupPrivacyViewOption.setFitSize(true)
        // Tapping outside cannot close the popup, so the user must choose one of its two buttons.
        popupPrivacyViewOption.setOutSideDismiss(false)
        popupPrivacyViewOption.setOnDismissListener(object :BasePopupWindow.OnDismissListener(){
            override fun onDismiss() {

            }
        })
        // Declining the privacy terms terminates the app
        popupPrivacyViewOption.onCancelClickListener = View.OnClickListener {
            Process.killProcess(Process.myPid())
            exitProcess(0)
        }
        popupPrivacyViewOption.onOkClickListener = View.OnClickListener {
            // Consent is saved first so the next launch skips the popup, and app initialization
            // and callback registration happen only after consent; the cast fails if the
            // application is not an App.
            UserManager.setCanInit(true)
            application.registerActivityLifecycleCallbacks(application as App)
            App.init(application)
            setDelay()
        }
        popupPrivacyViewOption.showPopupWindow()

    }

    /**
     * Builds two clickable links, for the service agreement and privacy policy texts, styled the
     * same, each opening its web page through Navigate.
     */
    private fun getLinks(): List<Link> {
        return listOf<Link>(
            Link(getString(R.string.service_agreement))
                .setTextColor(ContextCompat.getColor(this, R.color.color_00BCD4))
                .setUnderlined(false)
                .setHighlightAlpha(.1f)
                .setOnClickListener { Navigate.gotoWebDetailActivity("https://appvendor.example/company/product/androiduseragreement") },
            Link(getString(R.string.privacy_policy))
                .setTextColor(ContextCompat.getColor(this, R.color.color_00BCD4))
                .setUnderlined(false)
                .setHighlightAlpha(.1f)
                .setOnClickListener { Navigate.gotoWebDetailActivity("https://appvendor.example/company/product/androidprivacy") })
    }

    private fun findView() {
    }

    private fun displayImageByRatio() {
        var url:Int? = null
        // A 1920x1080 screen gives about 1.78, so the phone image is chosen; 2048x1536 gives about
        // 1.33, so the pad image is chosen.
        if(ScreenUtils.getScreenHeight().toFloat()/ScreenUtils.getScreenWidth()>1.5555556f){
            url = resources.getIdentifier("phone_splash_1080_1920", "mipmap", packageName);
        }else{
            url = resources.getIdentifier("pad_splash_1536_2048", "mipmap", packageName);
        }

    }

    /**
     * 启动动画
     */
    private fun vvAnim() {
        val anim2 = PropertyValuesHolder.ofFloat("alpha", 0.6f,1.0f)
        val pxScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.0f)
        val pxScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.0f)

        animatorSet = AnimatorSet()
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.duration = SHOW_TIME
        // When the animation ends, splashOver routes onward, the same step setDelay triggers.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                splashOver()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.start()
    }

    private fun splashOver() {
        // finish removes the splash screen from the stack, so pressing back on the next screen
        // does not return here.
        if (UserManager.isLogin()) {
            Navigate.gotoHomePageActivity()
        } else {
            Navigate.gotoLoginActivity()
        }
        finish()
    }
}
