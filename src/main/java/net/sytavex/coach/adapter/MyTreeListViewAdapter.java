/*
 * Draws one row of a tree-shaped ListView whose nodes and expansion state come from
 * TreeListViewAdapter. getConvertView inflates the row layout only when no recycled view is given,
 * and caches its three child views in a ViewHolder stored as the view's tag. On each bind it sets
 * the expand icon, shows or hides the checkbox, and styles the checkbox and label through
 * setCheckBoxBg. Root nodes then override that style from their own and their children's check
 * state. A click listener restyles a leaf's label as soon as its checkbox toggles.
 */
package net.sytavex.coach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.sytavex.coach.R;
import net.sytavex.coach.treelist.Node;
import net.sytavex.coach.treelist.TreeListViewAdapter;

public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {


    public MyTreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isHide) throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, isHide);
    }

    @Override
    public View getConvertView(final Node node, int position, View convertView, ViewGroup parent) {
        // holder is reassigned in both branches, so finalViewHolder holds the same reference in an
        // effectively final local that the anonymous click listener below can capture.
        ViewHolder holder = null;
        final ViewHolder finalViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group_school_name, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView
                    .findViewById(R.id.img_expand);
            holder.label = convertView
                    .findViewById(R.id.tv_mechanism_name);
            holder.checkBox = convertView
                    .findViewById(R.id.cb_ischeck);
            // Storing the holder as the tag lets a recycled convertView reuse its looked-up
            // children through getTag instead of calling findViewById again.
            convertView.setTag(holder);
            finalViewHolder = holder;
        } else {
            holder = (ViewHolder) convertView.getTag();
            finalViewHolder = holder;
        }

        // An icon id of -1 means the node has no icon; INVISIBLE, unlike GONE, keeps the icon's
        // space in the row.
        if (node.getIcon() == -1) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.getIcon());
        }

        if (node.isHideChecked()) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // This sets both the checkbox background and the label style from the node's own
            // checked flag.
            setCheckBoxBg(holder.checkBox, holder.label, node.isChecked());
        }
        // This block must run after setCheckBoxBg because it overrides it: a root with a checked
        // child gets the half-hook background in place of the one set above, plus the bold label
        // style.
        if (node.isRoot()) {
            if (node.isHaveCheck()) {//如果当前为root且子节点有选中的.
                holder.checkBox.setBackgroundResource(R.mipmap.img_half_hook);
                holder.label.setTextColor(Color.parseColor("#44484B"));
                holder.label.setTypeface(null, Typeface.BOLD);
            } else {
                if (node.isChecked()) {
                    holder.label.setTextColor(Color.parseColor("#44484B"));
                    holder.label.setTypeface(null, Typeface.BOLD);
                } else if (!node.isChecked()) {
                    holder.label.setTextColor(Color.parseColor("#92979B"));
                    holder.label.setTypeface(null, Typeface.NORMAL);
                }
            }
        }

        // The listener is set again on every bind because a recycled row would otherwise keep the
        // listener that captured the previous node.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only leaves react here, and they read the checkbox's state after the click has
                // toggled it. Checking a leaf also calls notifyDataSetChanged, so every visible
                // row is rebound from node state.
                if (node.isLeaf()) {
                    if (finalViewHolder.checkBox.isChecked()) {
                        finalViewHolder.label.setTextColor(Color.parseColor("#44484B"));
                        finalViewHolder.label.setTypeface(null, Typeface.BOLD);
                        notifyDataSetChanged();
                    } else {
                        finalViewHolder.label.setTextColor(Color.parseColor("#92979B"));
                        finalViewHolder.label.setTypeface(null, Typeface.NORMAL);
                    }
                }
            }
        });

        holder.label.setText(node.getName());
        return convertView;
    }

    /**
     * Checked gives the selected background with the bold #44484B label; unchecked gives the
     * default checkbox background with the normal #92979B label.
     */
    private void setCheckBoxBg(CheckBox checkBox, TextView tv, boolean isChecked) {
        if (isChecked) {//选中状态
            checkBox.setBackgroundResource(R.mipmap.cb_class_select);
            tv.setTextColor(Color.parseColor("#44484B"));
            tv.setTypeface(null, Typeface.BOLD);
        } else {
            checkBox.setBackgroundResource(R.drawable.bg_class_all_pop_checkbox);
            tv.setTextColor(Color.parseColor("#92979B"));
            tv.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Caches the row's child views so each bind skips the view lookups.
     */
    private final class ViewHolder {
        ImageView icon;
        CheckBox checkBox;
        TextView label;//机构号或者机构名
    }

}
