/*
 * Screen that shows a magazine name passed in through ARouter, plus a list of 200 Epoxy items.
 * initView injects the routed extra, fills the header and mirrors the view model's data into the
 * tag text. It then builds 100 pairs of ItemDataClass and ItemEpoxyHolder_ models; tapping a
 * holder item opens ComposeActivity and calls viewModel.login().
 */
package net.sytavex.share.kotlin

import android.content.Intent
import android.widget.TextView
import androidx.activity.viewModels
import com.airbnb.epoxy.EpoxyRecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.luojilab.component.basiclib.baseUI.BaseActivity
import com.luojilab.share.kotlin.R

class ShareMessageActivity : BaseActivity() {

    private val viewModel :ShareMessageViewModel by viewModels()

    @Autowired(name = "bookName")
    @JvmField
    var magazineName: String? = null


    override fun getLayoutResId(): Int {
        return R.layout.kotlin_activity_share
    }

    override fun initView() {
        // Must run before magazineName is read below, because it fills that field from the route's
        // bookName value.
        ARouter.getInstance().inject(this);

        val shareTitle = findViewById<TextView>(R.id.share_title)
        val shareTag = findViewById<TextView>(R.id.share_tv_tag)
        shareTitle.text = "Magazine"

        shareTag.text = magazineName

        shareTitle.setOnClickListener {

        }
        // Each new value replaces the tag text, including the injected magazine name.
        viewModel.data.observe(this,{
            shareTag.text= it
        })
        val epoxyRecyclerView = findViewById<EpoxyRecyclerView>(R.id.epoxy)
        epoxyRecyclerView.withModels {
            // 0..<100 covers 0 to 99, and the index makes each model id unique, which Epoxy needs
            // to tell items apart.
            for (i in 0..<100){
                ItemDataClass("this is a Data Class Item").id("data class $i").addTo(this)
                ItemEpoxyHolder_()
                    .id("ItemEpoxyHolder_ $i")
                    .title("ItemEpoxyHolder_ $i")
                    .listener{
                    startActivity(Intent(this@ShareMessageActivity,ComposeActivity::class.java))
                        viewModel.login()
                    }
                    .addTo(this)
            }
        }

    }
}
