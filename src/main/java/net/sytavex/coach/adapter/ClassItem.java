/*
 * Draws one class row under a school group in a two-level tree list: the class name, a checkbox
 * mirroring the class's selection flag, and text styling that stands out when checked. The check
 * state is applied only when the parent group is an ItemSchoolParent. Each row is indented and
 * separated from the next by a 1-pixel gap.
 */
package net.sytavex.coach.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import net.sytavex.coach.R;
import net.sytavex.coach.bean.SchoolBean;

/**
 * @Description 两层结构下只需要一层child, 所以只有item
 */
public class ClassItem extends TreeItem<SchoolBean.ClassBean> {
    private int mPosition;

    @Override
    public int getLayoutId() {
        return R.layout.item_child_class;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        // The group this row belongs to; its type decides whether the checkbox and styling are
        // applied.
        TreeItemGroup item = getParentItem();
        CheckBox cb_class = (CheckBox) holder.itemView.findViewById(R.id.cb_class);
        holder.setText(R.id.tv_class_name, data.getName());
        if (item instanceof ItemSchoolParent) {
            ((ItemSchoolParent) item).isSelect(this);
            // The checkbox follows the data's flag rather than keeping its own state, so recycled
            // views show the right value.
            holder.setChecked(R.id.cb_class, data.getIsChildSelect());
            // Reads the state just set: checked rows get dark bold text, unchecked rows grey
            // normal text.
            if (cb_class.isChecked()) {
                TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_class_name);
                textView.setTextColor(Color.parseColor("#44484B"));
                textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_class_name);
                textView.setTextColor(Color.parseColor("#92979B"));
                textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
        }
        // Indents the row 50 px from the left to show it sits under the school, and sets the other
        // paddings to 0.
        holder.itemView.setPadding(50, 0, 0, 0);
    }


    @Override
    public void getItemOffsets(Rect outRect, RecyclerView.LayoutParams layoutParams, int position) {
        super.getItemOffsets(outRect, layoutParams, position);
        // A 1-pixel gap below each row.
        outRect.bottom = 1;//设置item边距
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
