/*
 * Popup that lists the given strings in a vertical RecyclerView through MechanismTeacherAdapter
 * and closes when its close icon is tapped. The popup does not handle item selection itself; taps
 * reach listeners through the adapter's EventBus event.
 */
package net.sytavex.mine.popupwindow

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytavex.mine.R
import net.sytavex.mine.adapter.MechanismTeacherAdapter

import razerdp.basepopup.BasePopupWindow

class SelectSchoolPop(context: Context,list:List<String>) : BasePopupWindow(context), View.OnClickListener{
    lateinit var rvMechanism: RecyclerView
    lateinit var mechanismView: View
    private lateinit var closeImg: ImageView
     var list:List<String>
    var popContext:Context
    lateinit var manger: LinearLayoutManager
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.select_school_item_layout)
    }

    fun initViewPop(){
        rvMechanism  = findViewById<RecyclerView>(R.id.rv_mechanism)
        closeImg = findViewById<ImageView>(R.id.img_close)
        closeImg.setOnClickListener(this)
        manger = LinearLayoutManager(popContext)
        rvMechanism.layoutManager = manger
        rvMechanism.adapter = MechanismTeacherAdapter(popContext,list)
    }

    /**
     * Both fields must be assigned before initViewPop runs, since it builds the layout manager
     * from popContext and the adapter from list.
     */
    init {
        popContext = context
        this.list = list
        initViewPop()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_close -> dismiss()
        }
    }
}
