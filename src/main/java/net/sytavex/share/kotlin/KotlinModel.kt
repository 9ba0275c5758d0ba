package net.sytavex.share.kotlin

import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.airbnb.epoxy.EpoxyModel
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A model that is its own holder: views are looked up in the view it is bound to.
 */
abstract class KotlinModel(@LayoutRes private val layoutRes: Int) : EpoxyModel<View>() {

    private var view: View? = null

    abstract fun bind()

    override fun bind(view: View) {
        this.view = view
        bind()
    }

    override fun unbind(view: View) {
        this.view = null
    }

    override fun getDefaultLayout(): Int = layoutRes

    // Not cached: the same model may be bound to another view later.
    protected fun <V : View> bind(@IdRes id: Int) = object : ReadOnlyProperty<KotlinModel, V> {
        override fun getValue(thisRef: KotlinModel, property: KProperty<*>): V =
            thisRef.view?.findViewById(id)
                ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
    }
}
