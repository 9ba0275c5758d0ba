/*
 * List model, equal by title, that writes its title into the layout's title TextView when bound.
 */
package net.sytavex.share.kotlin

import android.widget.TextView
import com.luojilab.share.kotlin.R

data class ItemDataClass(val title:String): KotlinModel(R.layout.data_class_item) {
    val titleView by bind<TextView>(R.id.title)

    override fun bind() {
        titleView.text=title
    }
}
