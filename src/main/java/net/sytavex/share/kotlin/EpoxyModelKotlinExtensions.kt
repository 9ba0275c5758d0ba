/*
 * Lets an Epoxy model-building block add an ItemEpoxyHolder_ that a builder lambda configures in
 * place.
 */
package net.sytavex.share.kotlin

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.itemEpoxyHolder(modelInitializer:
ItemEpoxyHolderBuilder.() -> Unit) {
    add(
        ItemEpoxyHolder_()
            .apply(modelInitializer)
    )
}
