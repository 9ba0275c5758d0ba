/*
 * Callback receiving the selected entries as a list of ISelectAble.
 */
package net.sytavex.coach.view.selector;

import java.util.ArrayList;

public interface SelectedListener {
  void onAddressSelected(ArrayList<ISelectAble> selected);
}
