// Stand-in for UltimateBarX (com.zackratos.ultimatebarx): statusBar/navigationBar on an activity set the bar's colour and, when transparent, let the content draw behind it.
package com.zackratos.ultimatebarx.ultimatebarx

import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity

/**
 * Only a colour and a fit-window flag are kept here; the library's BarConfig also takes light bar
 * icons and drawable backgrounds.
 */
class BarConfig {
    internal var color = Color.BLACK
    internal var fitWindow = true

    fun transparent(): BarConfig {
        color = Color.TRANSPARENT
        fitWindow = false
        return this
    }
}

fun FragmentActivity.statusBar(block: (BarConfig.() -> Unit)? = null) {
    val config = BarConfig().also { block?.invoke(it) }
    window.statusBarColor = config.color
    if (!config.fitWindow) {
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}

fun FragmentActivity.navigationBar(block: (BarConfig.() -> Unit)? = null) {
    val config = BarConfig().also { block?.invoke(it) }
    window.navigationBarColor = config.color
    if (!config.fitWindow) {
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }
}
