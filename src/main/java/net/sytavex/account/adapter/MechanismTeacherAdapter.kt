/*
 * Shows each string in the list as a button in a RecyclerView and highlights the one tapped row. A
 * tap stores that row's index, reports it to the hosting LoginActivity, then rebinds every row so
 * only that index gets the selected background.
 */
package net.sytavex.account.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import net.sytavex.account.R
import net.sytavex.account.activity.LoginActivity
import net.sytavex.account.api.ISendItemClick

class MechanismTeacherAdapter(var context: Context, var list: List<String>) :
    RecyclerView.Adapter<MechanismTeacherAdapter.MechanismVH>() {

    lateinit var iSendItemClick: ISendItemClick

    init {
        // The context must be a LoginActivity, since this cast throws for any other context.
        iSendItemClick = context as LoginActivity
    }

    var isClick = false

    var curPosition = 0

    var isFirst = true

    // 这里用来存储当前点击的位置
    private var clickPos: String? = "-1"

    inner class MechanismVH(v: View) : RecyclerView.ViewHolder(v) {
        var btnMechanism: Button
        var isCT = false

        init {
            btnMechanism = v.findViewById(R.id.btn_mechanism)
            if (isCT) {
                btnMechanism.text = ""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MechanismVH {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_mechanism_layout, parent, false)
        return MechanismVH(view)
    }

    override fun onBindViewHolder(holder: MechanismVH, position: Int) {
        holder.btnMechanism.text = list[position]
        //设置默认的背景，相当于类似select（选择）效果
        holder.btnMechanism.setOnClickListener {
            //传递到Activity中
            clickPos = position.toString()
            // The position is the one captured when this row was bound, so the activity receives
            // that row's index.
            iSendItemClick.itemClickListener(position)
            // Rebinding every row repaints the previously selected row with the unselected
            // background.
            notifyDataSetChanged()
        }
        // Selection is a string comparison of the index. With the initial "-1" no row matches;
        // after tapping row 2, only position 2 gets the selected drawable.
        if (clickPos != null && clickPos == position.toString()) {
            holder.btnMechanism.background =
                context.resources.getDrawable(R.drawable.bg_teacher_mechanism_select_pop)
        } else {
            holder.btnMechanism.background =
                context.resources.getDrawable(R.drawable.bg_teacher_mechanism_un_select_pop)
        }
    }


    override fun getItemCount(): Int {
        return list.size
    }

}
