/*
 * Chainable setters for an item model's click listener, title and id; each call returns the
 * builder.
 */
package net.sytavex.share.kotlin;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyBuildScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@EpoxyBuildScope
public interface ItemEpoxyHolderBuilder {
  ItemEpoxyHolderBuilder listener(Function0<Unit> listener);

  ItemEpoxyHolderBuilder title(String title);

  ItemEpoxyHolderBuilder id(@Nullable CharSequence key);
}
