/*
 * Holds web page addresses as compile-time constants, read through the companion object without
 * creating an instance.
 */
package net.sytavex.aroutenavigate

/**
 * WEB H5地址
 */
class WebUrl {
    companion object {
        //用户协议URL
        const val USER_AGREEMENT_URL = "https://app.example/company/product/androiduseragreement"
        //隐私政策URL
        const val PRIVACY_POLICY_URL = "https://app.example/company/product/androidprivacy"
    }
}
