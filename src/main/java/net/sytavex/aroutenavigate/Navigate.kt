/*
 * Opens screens, builds fragments and looks up a service by ARouter route paths, putting the
 * arguments into the route's bundle under fixed keys. Methods take one of three forms: start an
 * activity without waiting for a result; start it for a result using an Activity and a request
 * code; or return what the route resolves to, cast to Fragment or UpdateService. The gotoMain
 * variants first open the home route and open the second route only once home has arrived, so home
 * sits beneath it. No state is kept between calls. ARouter must be initialized before any method
 * runs. Targets must read each extra under the same key and type.
 */
package net.sytavex.aroutenavigate

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.bilibili.basicbean.img.ImageBean
import com.bilibili.basicbean.parcel.AnswerParcel
import com.bilibili.basicbean.parcel.ExplainParcel

import net.sytavex.aroutenavigate.service.UpdateService

/**
 * Holds no instance state and exists only to host the companion object below.
 */
class Navigate {
    /**
     * Members are called as Navigate.method() without an instance, and each call fetches the
     * ARouter singleton anew.
     */
    companion object {
        /**
         * 首页
         */
        fun gotoHomePageActivity() {
            // navigation() with no arguments starts the routed activity, so nothing comes back to
            // the caller.
            ARouter.getInstance().build("/homepage/main").navigation()
        }

        /**
         * 登录页面
         */
        fun gotoLoginActivity() {
            // Same route as the overload below, but started without a request code, so the caller
            // cannot learn how login ended.
            ARouter.getInstance().build("/account/login").navigation()
        }

        /**
         * 登录页面
         */
        fun gotoLoginActivity(activity: Activity, requestCode: Int) {
            // Starts the screen for a result from the given activity, and the result arrives in
            // that activity's onActivityResult with this requestCode.
            ARouter.getInstance().build("/account/login").navigation(activity, requestCode)
        }

        /**
         * 我的页面
         */
        fun getMineFragment(): Fragment {
            // For a fragment route, navigation() returns a new fragment instead of starting
            // anything. If the route cannot be resolved it returns null, and the cast to a
            // non-null Fragment then throws.
            return ARouter.getInstance().build("/mine/minefragment").navigation() as Fragment
        }

        /**
         * 教务页面
         */
        fun getCoachHomeFragment(): Fragment {
            // Each call builds a fresh instance, so a caller that attaches it should keep the
            // reference rather than call again.
            return ARouter.getInstance().build("/coach/coachhomefragment").navigation() as Fragment
        }

        /**
         * 教务任务页面
         */
        fun getTaskListFragment(): Fragment {
            // The path string is the only link to the target, so a mistyped path shows up at
            // runtime, not at compile time.
            return ARouter.getInstance().build("/coach/tasklistfragment").navigation() as Fragment
        }

        /**
         * 音频播放页面
         *
         * @param url  url
         * @param time 时长
         */
        fun getAudioPlayFragment(url: String, time: Long): Fragment {
            // The extras become the fragment's arguments bundle. time is stored as a Long, so the
            // target must read it with getLong, because getInt on that key returns the default.
            return ARouter.getInstance().build("/media/audioplayfragment")
                    .withString("url", url)
                    .withLong("time", time)
                    .navigation() as Fragment
        }


        /**
         * 音频录制页面
         */
        fun getAudioRecordFragment(): Fragment {
            // The fragment built here gets no hid, number or resourcebg arguments. The overload
            // below supplies them.
            return ARouter.getInstance().build("/media/audiorecordfragment").navigation() as Fragment
        }

        /**
         * Accepts nulls. Any argument passed as null is read back as null by the fragment.
         */
        fun getAudioRecordFragment(hid: String?, number: String?, resourcebg: String?): Fragment {
            return ARouter.getInstance()
                    .build("/media/audiorecordfragment")
                    .withString("hid", hid)
                    .withString("number", number)
                    .withString("resourcebg", resourcebg)
                    .navigation() as Fragment
        }

        /**
         * 专属音频录制页面
         */
        fun getAudioRecordExplainFragment(): Fragment {
            // No arguments are sent, the same as the plain recording fragment above, but to a
            // separate route.
            return ARouter.getInstance().build("/media/audiorecordexplainfragment").navigation() as Fragment
        }

        /**
         * 音频录制页面在fragment中
         */
        fun getAudioRecordFragmentInFragment(): Fragment {
            return ARouter.getInstance().build("/media/audiorecordfragmentinfragment").navigation() as Fragment
        }

        /**
         * 问答页面
         */
        fun getQaFragment(): Fragment {
            return ARouter.getInstance().build("/qa/qafragment").navigation() as Fragment
        }

        /**
         * token 过期，跳转重新登录页面
         */
        fun gotoTokenExpireActivity(activity: Activity, requestCode: Int) {
            // Follows the same request-code pattern as login, so the caller can react once
            // re-login finishes.
            ARouter.getInstance().build("/account/tokenexpire").navigation(activity, requestCode)
        }

        /**
         * 设置页面
         */
        fun gotoSettingsActivity() {
            ARouter.getInstance().build("/personalcenter/settings").navigation()
        }

        /**
         * 云盘视频播放
         */
        fun gotoCloudDiskVideoFullScreenPlayWithRecordActivity(url: String,
                                                               title: String,
                                                               clsid: Int,
                                                               resid: Int) {
            // url and title go in as String extras and clsid and resid as Int extras. No result is
            // returned.
            ARouter.getInstance().build("/media/clouddiskvideofullscreen")
                    .withString("url", url)
                    .withString("title", title)
                    .withInt("clsid", clsid)
                    .withInt("resid", resid)
                    .navigation()
        }

        /**
         * 作业视频播放
         */
        fun gotoHomeWorkVideoFullScreenPlayWithRecordActivity(activity: Activity,
                                                              requestCode: Int,
                                                              url: String,
                                                              title: String,
                                                              taskid: Int,
                                                              resid: Int) {
            // Carries taskid where the cloud-disk variant carries clsid, and reports back through
            // requestCode.
            ARouter.getInstance().build("/media/homeworkvideofullscreen")
                    .withString("url", url)
                    .withString("title", title)
                    .withInt("taskid", taskid)
                    .withInt("resid", resid)
                    .navigation(activity, requestCode)
        }

        /**
         * 从index处显示图片
         */
        fun gotoImageGalleryActivity(index: Int, images: List<ImageBean>) {
            // index selects the first image shown; for example, index 2 with five images starts at
            // the third. The list goes through withObject, which relies on ARouter's
            // SerializationService to convert it.
            ARouter.getInstance().build("/media/imagegallery")
                    .withInt("index", index)
                    .withObject("images", images)
                    .navigation()
        }


        /**
         * 照片选择
         */
        fun gotoImagePickActivity(activity: Activity, type: Int, requestCode: Int) {
            // type is forwarded as an Int extra, and its meaning is decided by the target screen.
            ARouter.getInstance().build("/media/imagepick").withInt("type", type).navigation(activity, requestCode)
        }

        /**
         * 视频选择
         */
        fun gotoVideoPickActivity(activity: Activity, requestCode: Int, maxNum: Int) {
            ARouter.getInstance().build("/media/videopick").navigation(activity, requestCode)
        }

        /**
         * 批量图片选择
         */
        fun gotoImageMultiPickActivity(activity: Activity, requestCode: Int) {
            ARouter.getInstance().build("/media/imagemultipick").navigation(activity, requestCode)
        }

        /**
         * 竖版全屏播放视频
         */
        fun gotoPortraitFullScreenVideoPlayActivity(title: String, url: String) {
            // Started without a request code. Compare the landscape full-screen route below, which
            // also has a for-result overload.
            ARouter.getInstance().build("/media/portraitfullscreenvideo")
                    .withString("title", title)
                    .withString("url", url)
                    .navigation()
        }

        /**
         * PDF扫描
         */
        fun gotoScanPdfActivity(activity: Activity, requestCode: Int, title: String, url: String) {
            // Both scanpdf overloads send the same two extras. Choose this one when the caller
            // needs a result back.
            ARouter.getInstance().build("/media/scanpdf")
                    .withString("url", url)
                    .withString("title", title)
                    .navigation(activity, requestCode)
        }

        /**
         * PDF扫描
         */
        fun gotoScanPdfActivity(title: String, url: String) {
            // Same extras as the overload above, but no result reaches the caller.
            ARouter.getInstance().build("/media/scanpdf")
                    .withString("url", url)
                    .withString("title", title)
                    .navigation()
        }

        /**
         * 自由裁剪
         */
        fun gotoFreeStyleImageCropActivity(activity: Activity, requestCode: Int, imagePath: String) {
            // imagePath is the only extra, and any cropped result returns to the activity under
            // requestCode.
            ARouter.getInstance().build("/media/imagecrop")
                    .withString("imagePath", imagePath)
                    .navigation(activity, requestCode)
        }

        /**
         * 全屏播放视频
         */
        fun gotoFullScreenVideoPlayActivity(activity: Activity, requestCode: Int, title: String, url: String) {
            // The for-result form of the /media/screen/video route. Its extras match the overload
            // below.
            ARouter.getInstance().build("/media/screen/video")
                    .withString("url", url)
                    .withString("title", title)
                    .navigation(activity, requestCode)
        }

        /**
         * 全屏播放视频
         */
        fun gotoFullScreenVideoPlayActivity(title: String, url: String) {
            ARouter.getInstance().build("/media/screen/video")
                    .withString("url", url)
                    .withString("title", title)
                    .navigation()
        }

        /**
         * web详情
         */
        fun gotoWebDetailActivity(url: String) {
            // Only url is passed, and the target decides how to load it.
            ARouter.getInstance().build("/media/webdetail").withString("url", url).navigation()
        }

        /**
         * 提问页面
         */
        fun gotoQuizActivity() {
            ARouter.getInstance().build("/qa/quiz").navigation()
        }

        /**
         * 作业列表页面
         */
        fun getHomeWorkFragment(): Fragment {
            return ARouter.getInstance().build("/homework/homeworkfragment").navigation() as Fragment
        }

        /**
         * 布置作业页面
         */
        fun gotoArrangeWorkActivity() {
            ARouter.getInstance().build("/homework/arrange").navigation()
        }

        /**
         *辅导页面
         */
        fun getMemberFragment(): Fragment {
            return ARouter.getInstance().build("/member/memberfragment").navigation() as Fragment
        }

        /**
         * 更新
         */
        fun startUpdate(activity: FragmentActivity, showLoading: Boolean) {
            // Resolves a provider route: navigation() returns the service object rather than
            // opening a screen. The cast throws if the route is missing or resolves to another
            // type.
            val updateService = ARouter.getInstance().build("/studentservicegroupname/update").navigation() as UpdateService
            // The caller's FragmentActivity and the showLoading flag are handed to the service
            // unchanged.
            updateService.startUpdate(activity, showLoading)
        }


        /**
         * 云盘
         */
        fun getCloudDiskFragment(): Fragment {
            return ARouter.getInstance().build("/clouddisk/clouddiskfragment").navigation() as Fragment
        }

        /**
         * 批改预览
         */
        fun gotoPreviewCorrectActivity(answerid: Int) {
            // answerid is an Int extra here, while the correction routes below send answerid as a
            // String. Each target must read the matching type.
            ARouter.getInstance().build("/record/previewcorrected")
                    .withInt("answerid", answerid)
                    .navigation()
        }

        /**
         * 屏幕讲解
         */
        fun gotoRecordScreenActivity(activity: Activity, requestCode: Int) {
            ARouter.getInstance().build("/record/recordscreen").navigation(activity, requestCode)
        }

        /**
         * Adds the htid extra. The two-argument overload above leaves it out.
         */
        fun gotoRecordScreenActivity(activity: Activity, requestCode: Int, htid: String) {
            ARouter.getInstance().build("/record/recordscreen")
                    .withString("htid", htid)
                    .navigation(activity, requestCode)
        }

        /**
         * 保存音频
         */
        fun gotoAudioScreenActivity(questionCurr: Int, explainParcelList: ArrayList<ExplainParcel>) {
            // withParcelableArrayList takes an ArrayList of Parcelable, which is why the parameter
            // is an ArrayList rather than a List. questionCurr travels beside it as an Int.
            ARouter.getInstance().build("/record/audioexplainscreen")
                    .withInt("questionCurr", questionCurr)
                    .withParcelableArrayList("explainParcelList", explainParcelList)
                    .navigation()
        }

        /**
         * 播放音频
         */
        fun gotoAudioPlayActivity(title: String, resourceurl: String, resourcebg: String, resourcetime: Long) {
            // The order of the with calls does not matter, because each one writes a separate key.
            // resourcetime is stored as a Long.
            ARouter.getInstance().build("/record/audioplayactivity")
                    .withLong("resourcetime", resourcetime)
                    .withString("title", title)
                    .withString("resourceurl", resourceurl)
                    .withString("resourcebg", resourcebg)
                    .navigation()
        }

        /**
         * 尽量讲解
         */
        fun gotoRecordExplainScreenActivity(questionCurr: Int, explainParcelList: ArrayList<ExplainParcel>) {
            // Sends the same two extras as the audio-explain route, to a different path.
            ARouter.getInstance().build("/record/recordexplainscreen")
                    .withInt("questionCurr", questionCurr)
                    .withParcelableArrayList("explainParcelList", explainParcelList)
                    .navigation()
        }

        /**
         * 预览作业列表
         */
        fun gotoPreviewWorkActivity(auditdata: String) {
            // auditdata is passed as a single String extra.
            ARouter.getInstance().build("/record/previewwork")
                    .withString("auditdata", auditdata)
                    .navigation()
        }

        /**
         * 在图片上批改
         */
        fun gotoCorrectOnPictureActivity(answerid: String, netImgUrl: String, localImgUrl: String, auditdata: String, fileidlist: List<Int>) {
            // fileidlist is a List<Int>, which has no direct Bundle putter, so it goes through
            // withObject and the serialization service.
            ARouter.getInstance().build("/record/correctonpicture")
                    .withString("answerid", answerid)
                    .withString("netImgUrl", netImgUrl)
                    .withString("localImgUrl", localImgUrl)
                    .withString("auditdata", auditdata)
                    .withObject("fileidlist", fileidlist)
                    .navigation()
        }

        /**
         * 批改作业列表
         */
        fun gotoCorrectWorkActivity(htid: String?, id: String?, answerid: String?, netImgUrl: String?, localImgUrl: String?, auditdata: String?, list: ArrayList<Int>,
                                    selectList: ArrayList<String>, score: String?, number: String?, subAnswerBeanList: ArrayList<AnswerParcel>) {
            // Sends eleven extras. list, selectList and subAnswerBeanList use typed array-list
            // putters, which is why they must be ArrayLists, while nullable strings are stored as
            // null.
            ARouter.getInstance().build("/record/correctwork")
                    .withString("htid", htid)
                    .withString("id", id)
                    .withString("answerid", answerid)
                    .withString("number", number)
                    .withString("netImgUrl", netImgUrl)
                    .withString("localImgUrl", localImgUrl)
                    .withString("auditdata", auditdata)
                    .withIntegerArrayList("list", list)
                    .withStringArrayList("selectList", selectList)
                    .withString("score", score)
                    .withParcelableArrayList("subAnswerBeanList", subAnswerBeanList)
                    .navigation()
        }

        /**
         * 变成专属讲解
         */
        fun gotoCorrectExplainActivity(answerid: String, netImgUrl: String, localImgUrl: String, auditdata: String) {
            // Sends the same four String extras as the picture-correction route, without
            // fileidlist.
            ARouter.getInstance().build("/record/correctexplain")
                    .withString("answerid", answerid)
                    .withString("netImgUrl", netImgUrl)
                    .withString("localImgUrl", localImgUrl)
                    .withString("auditdata", auditdata)
                    .navigation()
        }

        /**
         * 选择云盘文件
         */
        fun gotoChooseCloudDiskFileActivity(activity: Activity, requestCode: Int, folderid: Int, clsid: Int) {
            // folderid and clsid are Int extras, and the chosen file comes back to the activity
            // through requestCode.
            ARouter.getInstance().build("/mine/chooseclouddiskfile")
                    .withInt("folderid", folderid)
                    .withInt("clsid", clsid)
                    .navigation(activity, requestCode)
        }

        /**
         * 我的收藏
         */
        fun gotoMyCollectionActivity(clsids: ArrayList<String>) {
            // The list is stored under extra_clsid, the same key the task and correction-list
            // routes below use.
            ARouter.getInstance().build("/coach/mycollection")
                    .withStringArrayList("extra_clsid", clsids)
                    .navigation()
        }

        /**
         * 我的任务
         */
        fun gotoMyTaskActivity(clsids: ArrayList<String>) {
            ARouter.getInstance().build("/coach/mytask")
                    .withStringArrayList("extra_clsid", clsids)
                    .navigation()
        }

        /**
         * 批改队列
         */
        fun gotoCorrectListActivity(clsids: ArrayList<String>) {
            ARouter.getInstance().build("/coach/correctlist")
                    .withStringArrayList("extra_clsid", clsids)
                    .navigation()
        }

        /**
         * 消息列表
         */
        fun gotoMessageListActivity() {
            ARouter.getInstance().build("/coach/messagelist").navigation()
        }

        /**
         * 教练跳转作业队列
         */
        fun gotoAnswerActivity(htid: String) {
            // htid is stored under extra_htid, the key the other coach routes also use.
            ARouter.getInstance().build("/coach/answer").withString("extra_htid", htid).navigation()
        }

        /**
         * 学生导航
         */
        fun gotoGroupStudentActivity(htid: String, clsid: String) {
            // Opens directly over whatever is showing. gotoMainGroupStudentActivity below reopens
            // home first.
            ARouter.getInstance().build("/coach/groupstudent")
                .withString("extra_htid", htid)
                .withString("extra_clsid", clsid)
                .navigation()
        }

        /**
         * 学生导航
         */
        fun gotoMainGroupStudentActivity(context: Context, htid: String, clsid: String) {
            // Opens home with the caller's context, then chains the second route from the
            // callback, so home lies beneath the group-student screen.
            ARouter.getInstance()
                .build("/homepage/main")
                .navigation(context, object : NavCallback() {
                    // onArrival runs after ARouter has started home. onLost and onInterrupt are
                    // not overridden, so if home fails to open, the second screen is never opened
                    // either.
                    override fun onArrival(postcard: Postcard) {
                        // This inner navigation passes no context, so ARouter uses the context it
                        // was initialized with.
                        ARouter.getInstance()
                            .build("/coach/groupstudent")
                            .withString("extra_htid", htid)
                            .withString("extra_clsid", clsid)
                            .navigation()
                    }
                })
        }

        /**
         * 消息列表
         */
        fun gotoMainMessageSysListActivity(context: Context) {
            ARouter.getInstance()
                .build("/homepage/main")
                .navigation(context, object : NavCallback() {
                    // Same chaining as above: the system message list opens only after home
                    // arrives.
                    override fun onArrival(postcard: Postcard) {
                        ARouter.getInstance().build("/coach/messagesys").navigation()
                    }
                })
        }

        /**
         * Does not reopen home and uses task flags instead.
         */
        fun gotoMessageSysListActivity() {
            // withFlags replaces any existing flags and addFlags ORs onto them, so this order
            // yields NEW_TASK|CLEAR_TOP, and swapping the two calls would drop CLEAR_TOP. With
            // CLEAR_TOP, an instance already in the task has the activities above it finished.
            ARouter.getInstance()
                .build("/coach/messagesys")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation()
        }

        /**
         * 提交作业跳转列表
         */
        fun gotoMainSubmitWorkListActivity(context: Context, htid: String) {
            ARouter.getInstance()
                .build("/homepage/main")
                .navigation(context, object : NavCallback() {
                    // htid reaches the submit-work list under extra_htid once home has arrived.
                    override fun onArrival(postcard: Postcard) {
                        ARouter.getInstance().build("/coach/submitworklist").withString("extra_htid", htid).navigation()
                    }
                })
        }

        /**
         * Flag counterpart of the method above, and it also sends htid.
         */
        fun gotoSubmitWorkListActivity(htid: String) {
            // withFlags comes before addFlags for the same reason as in
            // gotoMessageSysListActivity. Putting withFlags second would wipe CLEAR_TOP.
            ARouter.getInstance().build("/coach/submitworklist")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withString("extra_htid", htid).navigation()
        }
    }
}
