/*
 * Binds a list of TreeNode rows to the item_area layout for a ListView, reusing row views through
 * a Holder kept in each view's tag. Each row shows the node's name, a check icon chosen by its
 * status and an arrow when its content reports children. Tapping the check area takes the node
 * from that area's tag, switches it between unselected and fully selected, and calls changeStatus
 * so ancestors and descendants follow. setDatas has to be called before the list asks for a count.
 */
package net.sytavex.coach.view.selector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytavex.coach.R;

public class SelectAdapter extends BaseAdapter {

  /**
   * Held by reference; Selector passes its allData list, so its edits show after
   * notifyDataSetChanged.
   */
  private List<TreeNode> datas;

  @Override
  public int getCount() {
    return datas.size();
  }

  @Override
  public TreeNode getItem(int position) {
    return datas.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Looked-up child views of one row, stored as the row's tag so findViewById runs only when a row
   * is first inflated.
   */
  class Holder {
    TextView textView;
    ImageView iv_arrow;
    LinearLayout ll_check;
    ImageView imageViewCheckMark;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Holder holder;
    TreeNode item = getItem(position);
    if (convertView == null) {
      convertView =
        LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_area, parent, false);
      holder = new Holder();
      holder.textView = convertView.findViewById(R.id.textView);
      holder.textView = convertView.findViewById(R.id.textView);
      holder.iv_arrow = convertView.findViewById(R.id.iv_arrow);
      holder.ll_check = convertView.findViewById(R.id.ll_check);
      holder.imageViewCheckMark =
        convertView.findViewById(R.id.imageViewCheckMark);
      // The listener is bound once per inflated view, so it finds the current node through the
      // ll_check tag set on each bind.
      final Holder clickHolder = holder;
      holder.ll_check.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            TreeNode bean = (TreeNode) v.getTag();
            int status;
            // Full (1) and partial (2) both clear to 0, and 0 becomes 1, so a tap never leaves a
            // node partial.
            if (bean.getStatus() == 2) {
              status = 0;
              clickHolder.imageViewCheckMark.setImageResource(
                R.drawable.icon_treenode1
              );
            } else if (bean.getStatus() == 1) {
              status = 0;
              clickHolder.imageViewCheckMark.setImageResource(
                R.drawable.icon_treenode1
              );
            } else {
              status = 1;
              clickHolder.imageViewCheckMark.setImageResource(
                R.drawable.icon_treenode2
              );
            }
            bean.setStatus(status);
            bean.changeStatus();
            //设置选中状态
          }
        }
      );
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }
    // Set on every bind, recycled views included, so a tap acts on the node now shown.
    holder.ll_check.setTag(item);
    holder.textView.setText(item.getContent().getName());
    //设置选中图片
    if (item.getStatus() == 1) {
      holder.imageViewCheckMark.setImageResource(R.drawable.icon_treenode2);
    } else if (item.getStatus() == 2) {
      holder.imageViewCheckMark.setImageResource(R.drawable.icon_treenode3);
    } else {
      holder.imageViewCheckMark.setImageResource(R.drawable.icon_treenode1);
    }
    if (item.getContent().getChild()) {
      holder.iv_arrow.setVisibility(View.VISIBLE);
    } else {
      holder.iv_arrow.setVisibility(View.INVISIBLE);
    }
    return convertView;
  }

  public void setDatas(List<TreeNode> datas) {
    this.datas = datas;
  }
}
