/*
 * Defines integer request codes as compile-time constants in a companion object, numbered 101
 * through 112 in one run across every feature group, with no value repeated.
 */
package net.sytavex.aroutenavigate

/**
 * desc   : 页面跳转带回参数
 */
class ConstantRequest {
    companion object {
        /**
         * Login
         */
        const val REQUEST_CODE_RE_LOGIN = 101
        const val REQUEST_CHOOSE_IMAGE = 102

        /**
         * MediaRecord
         */
        const val REQUEST_CODE_HOME_WORK = 103
        const val REQUEST_AUDIO_RECORD = 104
        const val REQUEST_SCREEN_RECORD = 105
        const val CAPTURE_PERMISSION_REQUEST_CODE = 106
        const val REQUEST_IMAGE_CROP = 107

        /**
         * Main->Coach
         */
        const val REQUEST_CHOOSE_MYFILE = 108
        const val REQUEST_GET_TEXT = 109
        const val REQUEST_MOVE_FILE = 110

        /**
         * clouddisk
         */
        const val REQUEST_PLAY_VIDEO = 111
        /**
         * The highest value used is 112, so a new code in any group can take 113 and keep every
         * value unique.
         */
        const val REQUEST_OPEN_RES = 112
    }
}
