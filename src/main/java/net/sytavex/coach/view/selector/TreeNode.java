/*
 * Tree node holding a SelectAbleBean, its children, the tab level it sits on and a selection
 * status. After setStatus, changeStatus recomputes each ancestor from its children and then forces
 * this node's whole subtree to follow it.
 */
package net.sytavex.coach.view.selector;

import java.util.ArrayList;
import java.util.HashSet;

public class TreeNode {

  private TreeNode parent;
  private SelectAbleBean content;
  private ArrayList<TreeNode> childList;
  /**
   * 当前所处的tab
   */
  private int tabIndex;

  /**
   * 0 不选择   1 全部选择   2部分选择
   */
  private int status;

  public TreeNode(SelectAbleBean content) {
    this.content = content;
    this.childList = new ArrayList<>();
  }

  /**
   * Links both ways by setting the child's parent, and returns this node so calls can chain.
   */
  public TreeNode addChild(TreeNode child) {
    if (childList == null) {
      childList = new ArrayList<>();
    }
    this.childList.add(child);
    child.setParent(this);
    return this;
  }

  public void setParent(TreeNode parent) {
    this.parent = parent;
  }

  public TreeNode getParent() {
    return parent;
  }

  public SelectAbleBean getContent() {
    return content;
  }

  public ArrayList<TreeNode> getChildList() {
    return childList;
  }

  /**
   * Refills the existing list through addChild so each entry gets its parent set; the passed list
   * is not kept.
   */
  public void setChildList(ArrayList<TreeNode> childList) {
    this.childList.clear();
    for (TreeNode bean : childList) {
      addChild(bean);
    }
  }

  public int getTabIndex() {
    return tabIndex;
  }

  public void setTabIndex(int tabIndex) {
    this.tabIndex = tabIndex;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void changeStatus() {//处理父级对象
    if (parent != null) {
      parent.refreshParentStatus();
    }
    //处理子级对象
    refreshChildStatus();
  }

  public void changeChildStatus() {
  }

  /**
   * Example: children at 1,1 give 1; 1,0 give 2; 0,0 give 0; any child at 2 gives 2. The result
   * then climbs to the next ancestor until one has no parent.
   */
  public void refreshParentStatus() {//查询子级，下面三个状态 全选中为1 全不选为0 有选有不选为2
    HashSet<TreeNode> selectSet = new HashSet<>();
    HashSet<TreeNode> noSelectSet = new HashSet<>();
    for (int i = 0; i < childList.size(); i++) {
      if (childList.get(i).getStatus() == 1) {
        selectSet.add(childList.get(i));
      } else if (childList.get(i).getStatus() == 2) {
        noSelectSet.add(childList.get(i));
      }
    }
    int status = 0;
    if (noSelectSet.size() > 0) {
      status = 2;
    } else {
      if (selectSet.size() == 0) {
        status = 0;
      } else if (selectSet.size() == childList.size()) {
        status = 1;
      } else {
        status = 2;
      }
    }
    this.status = status;
    if (parent != null) {
      parent.refreshParentStatus();
    }
  }

  /**
   * Status 1 is copied to every descendant; any other status, 2 included, resets all descendants
   * to 0.
   */
  public void refreshChildStatus() {
    for (int i = 0; i < childList.size(); i++) {
      if (this.status == 1) {
        childList.get(i).setStatus(this.status);
      } else {
        childList.get(i).setStatus(0);
      }
      childList.get(i).refreshChildStatus();
    }
  }
}
