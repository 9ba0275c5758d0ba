/*
 * Supplies a parent's child nodes for a tab level through a receiver callback.
 */
package net.sytavex.coach.view.selector;

import java.util.List;

public interface DataProvider {
  void provideData(int tabIndex, TreeNode parent, DataReceiver dataReceiver);

  interface DataReceiver {
    void send(List<TreeNode> data);
  }
}
