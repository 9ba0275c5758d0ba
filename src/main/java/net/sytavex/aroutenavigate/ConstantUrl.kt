/*
 * Lists path strings as compile-time constants, grouped by feature under header comments. Each
 * path starts with a slash, then a group segment and usually one page segment; /media/screen/video
 * is the only path with three segments. No two constants share a value. Because they are const val
 * in a companion object, each string is inlined where it is used, so a changed value reaches only
 * code that is recompiled.
 */
package net.sytavex.aroutenavigate

class ConstantUrl {
    companion object {
        /**
         * Homework
         */
        const val HOMEWORK_HOMEWORKFRAGMENT = "/homework/homeworkfragment"
        const val HOMEWORK_ARRANGE = "/homework/arrange"

        /**
         * Clouddisk
         */
        const val CLOUDDISK_CLOUDDISKFRAGMENT = "/clouddisk/clouddiskfragment"

        /**
         * MediaRecord
         */
        const val RECORD_AUDIOEXPLAINSCREEN = "/record/audioexplainscreen"
        /**
         * The constant name says CORRECTON, but the path segment is correctexplain, so refer to it
         * by the constant rather than rebuilding the string from its name.
         */
        const val RECORD_CORRECTONEXPLAIN = "/record/correctexplain"
        const val RECORD_RECORDEXPLAINSCREEN = "/record/recordexplainscreen"
        const val RECORD_RECORDSCREEN = "/record/recordscreen"
        const val RECORD_HORIZRECORDSCREEN = "/record/horizrecordscreen"
        const val RECORD_CORRECTONPICTURE = "/record/correctonpicture"

        /**
         * MediaRecord+
         * 预览
         */
        const val RECORD_PREVIEWWORK = "/record/previewwork"
        const val RECORD_PREVIEWCORRECTED = "/record/previewcorrected"

        /**
         * MediaRecord+
         * Correct
         */
        const val RECORD_CORRECTONWORK = "/record/correctwork"

        /**
         * MediaRecord+
         * 录音回放
         */
        const val RECORD_AUDIOPLAYACTIVITY = "/record/audioplayactivity"

        /**
         * Main
         */
        const val MINE_MINEFRAGMENT = "/mine/minefragment"
        const val MINE_CHOOSECLOUDDISKFILE = "/mine/chooseclouddiskfile"

        /**
         * These three sit under the Main header, yet each uses its own first path segment,
         * personalcenter or studentservicegroupname, rather than mine.
         */
        const val PERSONALCENTER_DETAIL = "/personalcenter/detail"
        const val PERSONALCENTER_SETTINGS = "/personalcenter/settings"
        const val STUDENTSERVICEGROUPNAME_UPDATE = "/studentservicegroupname/update"

        const val MEMBER_MEMBERFRAGMENT = "/member/memberfragment"

        const val HOMEPAGE_MAIN = "/homepage/main"
        /**
         * The path group is qa, the same as QA_QUIZ below, even though this entry is listed under
         * Main.
         */
        const val QA_QAFRAGMENT = "/qa/qafragment"
        /**
         * The name ends in MAIN, but the path points at coachhomefragment in the coach group, the
         * same group as the Coach section further down.
         */
        const val COACHHOME_MAIN = "/coach/coachhomefragment"
        /**
         * This path also points into the coach group, at tasklistfragment.
         */
        const val TASKLISTFRAGMENT_MAIN = "/coach/tasklistfragment"

        /**
         * qa
         */
        const val QA_QUIZ = "/qa/quiz"

        /**
         * Account
         */
        const val ACCOUNT_LOGIN = "/account/login"
        const val ACCOUNT_TOKENEXPIRE = "/account/tokenexpire"

        /**
         * MediaLib
         */
        const val MEDIA_SCREEN_VIDEO = "/media/screen/video"

        const val MEDIA_CLOUDDISKVIDEOFULLSCREEN = "/media/clouddiskvideofullscreen"
        const val MEDIA_WEBDETAIL = "/media/webdetail"
        const val MEDIA_IMAGECROP = "/media/imagecrop"
        const val MEDIA_SQUAREIMAGECROP = "/media/squareimagecrop"
        const val MEDIA_PORTRAITFULLSCREENVIDEO = "/media/portraitfullscreenvideo"
        const val MEDIA_HOMEWORKVIDEOFULLSCREEN = "/media/homeworkvideofullscreen"
        const val MEDIA_AUDIORECORD = "/media/audiorecord"
        const val MEDIA_AUDIORECORDFRAGMENT = "/media/audiorecordfragment"

        /**
         * This path begins with the whole audiorecordfragment path above, so the two differ only
         * as whole strings.
         */
        const val MEDIA_AUDIORECORDFRAGMENTINFRAGMENT =
            "/media/audiorecordfragmentinfragment"

        const val MEDIA_IMAGEPICK = "/media/imagepick"
        const val MEDIA_IMAGEMULTIPICK = "/media/imagemultipick"
        const val MEDIA_AUDIORECORDEXPLAINFRAGMENT =
            "/media/audiorecordexplainfragment"

        const val MEDIA_VIDEOPICK = "/media/videopick"
        const val MEDIA_IMAGEGALLERY = "/media/imagegallery"
        const val MEDIA_AUDIOPLAYFRAGMENT = "/media/audioplayfragment"
        const val MEDIA_SCANPDF = "/media/scanpdf"

        /**
         * Coach
         */
        const val COACH_ANSWER = "/coach/answer"
        /**
         * This is a separate path from RECORD_CORRECTONWORK's /record/correctwork despite the
         * similar page name, because the first path segments differ.
         */
        const val COACH_WORK_CORRECT = "/coach/workcorrect"
        const val COACH_MY_TASK = "/coach/mytask"
        const val COACH_MESSAGE_LIST = "/coach/messagelist"
        const val COACH_MESSAGE_GROUP = "/coach/messagegroup"
        const val COACH_MESSAGE_SYS = "/coach/messagesys"
        const val COACH_MESSAGE_DETAIL = "/coach/messagedetail"
        const val COACH_MY_COLLECTION = "/coach/mycollection"
        const val COACH_CORRECT_LIST = "/coach/correctlist"
        const val COACH_SUBMIT_WORKLIST = "/coach/submitworklist"
        const val COACH_GROUP_WORK = "/coach/groupwork"
        const val COACH_GROUP_STUDENT = "/coach/groupstudent"
    }
}
