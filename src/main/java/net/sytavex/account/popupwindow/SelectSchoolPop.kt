/*
 * Popup that lists the given strings as selectable buttons, with a close icon. The init block
 * finds the list and close views, gives the list a LinearLayoutManager and a
 * MechanismTeacherAdapter over the strings, and routes taps on the close icon to dismiss.
 */
package net.sytavex.account.popupwindow

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytavex.account.R
import net.sytavex.account.adapter.MechanismTeacherAdapter
import razerdp.basepopup.BasePopupWindow

class SelectSchoolPop(context: Context,var list:List<String>) : BasePopupWindow(context), View.OnClickListener {
    lateinit var mechanismView: View
    lateinit var rvMechanism: RecyclerView
    lateinit var manger: LinearLayoutManager
    private lateinit var closeImg: ImageView

    var popContext = context
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.select_school_item_layout)
    }

     init {
        initViewPop()
    }

    fun initViewPop() {
        rvMechanism = findViewById(R.id.rv_mechanism)
        closeImg = findViewById(R.id.img_close)
        closeImg.setOnClickListener(this)
        manger = LinearLayoutManager(popContext)
        rvMechanism.layoutManager = manger
        // The adapter casts this context to LoginActivity, so the popup must be created with that
        // activity.
        rvMechanism.adapter = MechanismTeacherAdapter(
            popContext,list
        )
    }

    override fun onClick(v: View?) {
        // Only the close icon is handled; a null view or any other id does nothing.
        when (v?.id) {
            R.id.img_close -> {
                dismiss()
            }
        }
    }
}
