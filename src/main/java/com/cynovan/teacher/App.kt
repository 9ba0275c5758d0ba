/*
 * Sets up the application process. onCreate stores the singleton and always starts ARouter. Only
 * when UserManager.isCanInit() allows it does it register itself for activity lifecycle callbacks
 * and run the one-time SDK setup in the companion's init. Those callbacks keep two shared
 * companion fields current: currentActivity and foreActivities, which PushActivity reads. init
 * runs its steps in a fixed order, with Room created after the isCanInit gate as its comment
 * requires.
 */
package com.cynovan.teacher

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.lifecycle.LifecycleObserver

import com.alibaba.android.arouter.launcher.ARouter
import com.bilibili.boxing.BoxingMediaLoader
import com.bilibili.boxing.loader.IBoxingMediaLoader
import com.dueeeke.factory.CustomIjkPlayerFactory
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.getkeepsafe.relinker.ReLinker
import com.igexin.sdk.PushManager
import com.luojilab.component.basiclib.baseUI.BaseApplication
import com.luojilab.component.basiclib.manager.UserManager
import com.luojilab.component.basiclib.network.okhttp.OkHttpUtils
import com.lzy.okgo.OkGo
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel

import net.sytavex.datacore.room.AppDatabase
import net.sytavex.media.loader.BoxingGlideLoader

class App : BaseApplication(), Application.ActivityLifecycleCallbacks,
        LifecycleObserver {

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else, so code reached during the setup below can already read
        // App.instance.
        instance = this
        this@App.let {
            //init arouter
            initARouter(this@App)

            // Everything past this point waits for UserManager.isCanInit(). When it is false, no
            // lifecycle callbacks are registered, so foreActivities stays empty and
            // currentActivity stays null, and no SDK is set up in this call.
            if (!UserManager.isCanInit()) return

            registerActivityLifecycleCallbacks(this@App)

            // the SDKs are set up only once per process
            if (!hasInit) {
                if (UserManager.isCanInit()) {
                    init(this@App)
                }
                hasInit = true
            }
        }


    }


    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityStarted(activity: Activity) {
        // Updated on every start, so it holds the activity that started most recently, which is
        // not necessarily the one in front.
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        activity?.let {
            // Removal is by class name: with two live instances of one activity class, destroying
            // either one drops the name.
            foreActivities.remove(it.componentName.className)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activity?.let {
            foreActivities.add(it.componentName.className)
        }
    }

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    private fun disableAPIDialog() {}

    companion object {
        var currentActivity: Activity? = null
        var hasInit = false
        /**
         * Class names of activities between onActivityCreated and onActivityDestroyed; as a
         * HashSet it holds each class once, so a second instance of the same class adds nothing.
         */
        val foreActivities = HashSet<String>()

        /**
         * Called from onCreate only after the isCanInit gate. Room and MMKV get
         * application.baseContext, while the players and the push SDK get the application itself.
         */
        fun init(application: Application) {
            initLog()
            initPlayer(application)
            initExoPlayer(application)

            //boxing glide loader
            initBoxingGlideLoader()
            //okgo init
            initOkgo()
            //room init
            initRoom(application.baseContext)
            //mmkv init
            mmkvInit(application.baseContext)
            //init sdk
            initSdk(application)
        }


        /**
         * MMKV初始化
         */
        private fun mmkvInit(context: Context) {
            // Keeps MMKV files in the app's private files directory under an mmkv folder, loads
            // the native library through ReLinker, and logs at info level.
            MMKV.initialize(context, context.filesDir.absolutePath + "/mmkv", { libName ->
                ReLinker.loadLibrary(context, libName)
            }, MMKVLogLevel.LevelInfo)
        }

        /**
         * 网络请求初始化
         */
        private fun initOkgo() {
            OkGo.getInstance().apply {
                init(BaseApplication.getAppContext())
                // Replaces OkGo's default client with the one from
                // OkHttpUtils.getPureOkHttpClient(), so OkGo requests go through that client.
                setOkHttpClient(OkHttpUtils.getPureOkHttpClient())
            }
        }

        private fun initBoxingGlideLoader() {
            val loader: IBoxingMediaLoader = BoxingGlideLoader()
            BoxingMediaLoader.getInstance().init(loader)
        }

        /**
         * 必须放在 UserManager.isCanInit() 判断之后
         */
        private fun initRoom(context: Context) {
            // The returned database is discarded; only the call itself matters here.
            AppDatabase.getInstance(context)
        }

        /**
         * 日志
         */
        private fun initLog() {}

        private fun initARouter(application: Application) {
            // Runs from onCreate before the isCanInit gate, so routing is ready even when the rest
            // of the setup is skipped.
            ARouter.init(application)
        }


        private fun initPlayer(context: Application) {
            val playerConfig = VideoViewConfig.newBuilder()
                    .setPlayerFactory(CustomIjkPlayerFactory.create(context))
                    .build()
            VideoViewManager.setConfig(playerConfig)
        }


        private fun initBugly(context: Context) {
            CrashReport.initCrashReport(context, context.getString(R.string.key_bugly), true)
        }

        //初始化个推push
        private fun initSdk(context: Context) {
            // Starts the push SDK; init passes the Application as the context.
            PushManager.getInstance().initialize(context)
        }


        private fun initExoPlayer(application: Application) {
            val playerConfig = VideoViewConfig.newBuilder()
                    .setLogEnabled(false)
                    .setPlayerFactory(IjkPlayerFactory.create(application))
                    .build()
            VideoViewManager.setConfig(playerConfig)
        }


        /**
         * Set at the start of onCreate. Reading it earlier throws
         * UninitializedPropertyAccessException, and the private setter keeps other code from
         * replacing it.
         */
        lateinit var instance: App
            private set
    }
}
