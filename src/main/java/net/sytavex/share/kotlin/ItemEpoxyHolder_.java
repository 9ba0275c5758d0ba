/*
 * Model subclass of ItemEpoxyHolder. Its setters write the parent's listener and title after
 * calling onMutation, and its equals and hashCode include both fields so Epoxy can compare models.
 * addTo also runs debug validation, and the pre-bind and post-bind hooks check that the model
 * wasn't changed after being added or while being bound.
 */
package net.sytavex.share.kotlin;

import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Generated file. Do not modify! */
public class ItemEpoxyHolder_ extends ItemEpoxyHolder implements GeneratedModel<Holder>, ItemEpoxyHolderBuilder {
  public ItemEpoxyHolder_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final Holder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final Holder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public ItemEpoxyHolder_ listener(Function0<Unit> listener) {
    // onMutation runs before the write, so a change to a model already added to a controller is
    // caught.
    onMutation();
    super.listener = listener;
    return this;
  }

  public ItemEpoxyHolder_ title(String title) {
    onMutation();
    super.title = title;
    return this;
  }

  @Override
  public ItemEpoxyHolder_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected Holder createNewHolder(ViewParent parent) {
    return new Holder();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ItemEpoxyHolder_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    ItemEpoxyHolder_ that = (ItemEpoxyHolder_) o;
    // Listeners are compared with equals, so two models with the same title still differ when
    // their listener objects are not equal.
    if ((listener != null ? !listener.equals(that.listener) : that.listener != null)) {
      return false;
    }
    if ((title != null ? !title.equals(that.title) : that.title != null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int _result = super.hashCode();
    // Uses the usual multiply-by-31 combination of the parent hash, listener and title, which
    // matches what equals compares.
    _result = 31 * _result + (listener != null ? listener.hashCode() : 0);
    _result = 31 * _result + (title != null ? title.hashCode() : 0);
    return _result;
  }
}
