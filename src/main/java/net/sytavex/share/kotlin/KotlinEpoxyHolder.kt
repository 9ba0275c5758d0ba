/*
 * Base Epoxy holder that stores the item view given to bindView and offers bind(id), a property
 * delegate that finds a child view by id. Each delegate searches on its first read and returns the
 * cached view on every later read. A read that comes before bindView fails, because view is
 * lateinit.
 */
package net.sytavex.share.kotlin

import android.view.View
import androidx.annotation.IdRes
import com.airbnb.epoxy.EpoxyHolder
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

abstract class KotlinEpoxyHolder : EpoxyHolder() {

    lateinit var view: View

    override fun bindView(itemView: View) {
        this.view = itemView
    }

    protected fun <V : View> bind(@IdRes id: Int): ReadOnlyProperty<KotlinEpoxyHolder, V> {
        // A missing id raises IllegalStateException naming the id and the property, so callers
        // never see a null.
        return Lazy { holder: KotlinEpoxyHolder, prop: KProperty<*> ->
            holder.view.findViewById(id)
                ?: throw IllegalStateException("View ID $id for '${prop.name}' not found.")
        }
    }

    private class Lazy<out V>(private val initializer: (KotlinEpoxyHolder, KProperty<*>) -> V) :
        ReadOnlyProperty<KotlinEpoxyHolder, V> {
        private object EMPTY

        /**
         * EMPTY marks "not yet looked up", which keeps a stored null distinct from no value.
         */
        private var value: Any? = EMPTY

        override fun getValue(thisRef: KotlinEpoxyHolder, property: KProperty<*>): V {
            return if (value == EMPTY) {
                initializer(thisRef, property).also {
                    value = it
                }
            } else {
                value as V
            }
        }

    }

}
