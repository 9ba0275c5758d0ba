/*
 * Epoxy model that puts its title into Holder's TextView and runs the listener when that view is
 * tapped. Both attributes are lateinit, so binding without title, or clicking without listener,
 * throws.
 */
package net.sytavex.share.kotlin

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.luojilab.share.kotlin.R

@EpoxyModelClass
abstract class ItemEpoxyHolder: EpoxyModelWithHolder<Holder>() {

    override fun getDefaultLayout(): Int {
        return R.layout.view_holder_item;
    }

    @EpoxyAttribute
    lateinit var listener:()->Unit


    @EpoxyAttribute
    lateinit var title:String


    override fun bind(holder: Holder) {
        holder.titleView.text=title
        holder.titleView.setOnClickListener {
            this.listener()
        }
    }
}
