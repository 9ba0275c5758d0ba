/*
 * Shows a list of strings as buttons in a RecyclerView and highlights the one last tapped. A tap
 * records the row, posts a SendClickPositionEvent carrying that index on the default EventBus, and
 * rebinds every row so the backgrounds are redrawn.
 */
package net.sytavex.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import net.sytavex.mine.R
import net.sytavex.mine.bean.SendClickPositionEvent

import org.greenrobot.eventbus.EventBus

class MechanismTeacherAdapter(var context: Context,var list: List<String>) : RecyclerView.Adapter<MechanismTeacherAdapter.MechanismVH>() {
    /**
     * Stored as a string and compared with position.toString(); the starting value "-1" never
     * equals a row index, so no row is highlighted until the first tap.
     */
    private var clickPos: String? = "-1"
    var isFirst = true
    var isClick: Boolean = false
    var curPosition = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MechanismVH {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_mechanism_layout, parent, false)
        return MechanismVH(view)
    }

    override fun onBindViewHolder(holder: MechanismVH, position: Int) {
        holder.btnMechanism.setText(list[position])
        // The position is captured at bind time, and notifyDataSetChanged rebinds all rows; for
        // example, tapping row 2 sets clickPos to "2" and repaints rows 0, 1 and 3 unselected.
        holder.btnMechanism.setOnClickListener {
            clickPos = position.toString()
            EventBus.getDefault().post(SendClickPositionEvent(position))
            notifyDataSetChanged()
        }
        // Both branches set a background, which is needed because recycled holders would otherwise
        // keep a highlight from an earlier row.
        if (clickPos != null && clickPos == position.toString()) {
            holder.btnMechanism.setBackground(context.resources.getDrawable(R.drawable.bg_teacher_mechanism_select_pop))
        } else {
            holder.btnMechanism.setBackground(context.resources.getDrawable(R.drawable.bg_teacher_mechanism_un_select_pop))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MechanismVH(v: View) : RecyclerView.ViewHolder(v) {
        var isCT = false
        var btnMechanism: Button

        init {
            btnMechanism = v.findViewById<View>(R.id.btn_mechanism) as Button
            if (isCT) {
                btnMechanism.setText("")
            }
        }
    }
}
