/*
 * Epoxy holder exposing the item layout's title TextView, found lazily on first read.
 */
package net.sytavex.share.kotlin

import android.widget.TextView
import com.luojilab.share.kotlin.R

class Holder : KotlinEpoxyHolder() {

    val titleView by bind<TextView>(R.id.title)


}
