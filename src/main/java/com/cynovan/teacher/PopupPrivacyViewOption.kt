/*
 * Shows a consent popup built from R.layout.dialog_privacy. The content text and the bottom text
 * get clickable link spans. Each of the two buttons dismisses the popup and then calls the
 * matching listener the caller set. In both link lists, the first two texts open web pages through
 * Navigate.gotoWebDetailActivity. The content text also gets a third phrase drawn bold in black
 * with no click action. The back key is swallowed, so only the buttons close the popup.
 */
package com.cynovan.teacher

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.applyLinks

import razerdp.basepopup.BasePopupWindow

import net.sytavex.aroutenavigate.Navigate

class PopupPrivacyViewOption constructor(context: Context) : BasePopupWindow(context) {

    /**
     * Called after dismiss() when the OK view is tapped; left null, the tap only closes the popup.
     */
    var onOkClickListener: View.OnClickListener? = null

    var onCancelClickListener: View.OnClickListener? = null

    /**
     * Looked up in onCreateContentView and null until the popup library asks for the content view.
     */
    private var tv_content: AppCompatTextView? = null
    private var tv_cancel: AppCompatTextView? = null
    private var tv_ok: AppCompatTextView? = null

    private var tv_bottom_des: AppCompatTextView? = null

    override fun onCreateContentView(): View {
        val contentView = createPopupById(R.layout.dialog_privacy)
        tv_content = contentView.findViewById(R.id.tv_content)
        tv_cancel = contentView.findViewById(R.id.tv_cancel)
        tv_ok = contentView.findViewById(R.id.tv_ok)
        tv_bottom_des = contentView.findViewById(R.id.tv_bottom_des)

        //link builder
        tv_content?.applyLinks(getLinks())
        // The bottom text uses getLinksRes, which has the two web-page links but not the bold
        // phrase.
        tv_bottom_des?.applyLinks(getLinksRes())
        // The !! throws if the layout has no R.id.tv_ok. The popup is dismissed before the
        // listener runs, so the listener acts with this popup already closing.
        tv_ok!!.setOnClickListener {
            dismiss()
            onOkClickListener?.onClick(it)
        }

        tv_cancel!!.setOnClickListener {
            dismiss()
            onCancelClickListener?.onClick(it)
        }
        return contentView
    }

    private fun getLinks(): List<Link> {
        // Each Link styles the matching text in the view. Both web links share the accent color,
        // no underline and a light highlight alpha of 0.1 when pressed.
        return listOf(Link("《服务协议》")
                .setTextColor(ContextCompat.getColor(context, R.color.color_00BCD4))
                .setUnderlined(false)
                .setHighlightAlpha(.1f)
                .setOnClickListener {
                    Navigate.gotoWebDetailActivity("https://app.example/company/product/androiduseragreement")
                },
                Link("《隐私政策》")
                        .setTextColor(ContextCompat.getColor(context, R.color.color_00BCD4))
                        .setUnderlined(false)
                        .setHighlightAlpha(.1f)
                        .setOnClickListener {
                            Navigate.gotoWebDetailActivity("https://app.example/company/product/androidprivacy")
                        },
                Link("获取您设备的相机权限、相册权限")
                        .setTextColor(ContextCompat.getColor(context, R.color.common_color_black))
                        .setUnderlined(false)
                        .setBold(true)
                        .setHighlightAlpha(.1f)
        )

    }

    private fun getLinksRes(): List<Link> {
        return listOf(Link("《服务协议》")
                .setTextColor(ContextCompat.getColor(context, R.color.color_00BCD4))
                .setUnderlined(false)
                .setHighlightAlpha(.1f)
                .setOnClickListener {
                    Navigate.gotoWebDetailActivity("https://app.example/company/product/androiduseragreement")
                },
                Link("《隐私政策》")
                        .setTextColor(ContextCompat.getColor(context, R.color.color_00BCD4))
                        .setUnderlined(false)
                        .setHighlightAlpha(.1f)
                        .setOnClickListener {
                            Navigate.gotoWebDetailActivity("https://app.example/company/product/androidprivacy")
                        }
        )
    }

    /**
     * Returning true without calling dismiss() reports the back press as handled, so back leaves
     * the popup open.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

}
