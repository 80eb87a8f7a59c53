/*
 * Shows the service-agreement prompt: a fixed message whose two bracketed titles act as links,
 * plus accept and decline buttons. onViewCreated builds a SpannableString and attaches one
 * ClickableSpan per title. One span opens ServiceContractActivity and the other opens
 * PrivacyPolicyActivity. LinkMovementMethod is then enabled so the spans receive taps. The nested
 * Builder writes the button callbacks straight into one new instance. Each button reads its
 * callback when clicked, runs it, then dismisses.
 */
package com.solriza.eartheye.view.dialog

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solriza.eartheye.R
import com.solriza.eartheye.view.act.PrivacyPolicyActivity
import com.solriza.eartheye.view.act.ServiceContractActivity

/**
 * 服务协议弹窗
 */
class PotocolDialog : BaseDialog() {

    private var message = SpannableString("")
    private var positiveBlock: () -> Unit = {}
    private var negativeBlock: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_potocol, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val message = SpannableString("你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务")
        val serviceTitle = "《服务协议》"
        val privacyTitle = "《隐私政策》"
        // indexOf finds each title in the local message. Here first is 4 and second is 11, and
        // each title is 6 chars long, so the spans cover 4..10 and 11..17 with the end excluded.
        val first = message.indexOf(serviceTitle)
        val second = message.indexOf(privacyTitle)

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a title out of the link.
        message.setSpan(object : ClickableSpan() {//用户协议
            override fun onClick(widget: View) {
                val intent = Intent(context, ServiceContractActivity::class.java)
                startActivity(intent)
            }

            // Recolours the link text with c_main and removes the underline that ClickableSpan
            // draws by default.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.c_main)
                ds.isUnderlineText = false
            }
        }, first, first + serviceTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Same styling as the first span, but this one opens the privacy policy screen instead.
        message.setSpan(object : ClickableSpan() {//隐私协议
            override fun onClick(widget: View) {
                val intent = Intent(context, PrivacyPolicyActivity::class.java)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.c_main)
                ds.isUnderlineText = false
            }
        }, second, second + privacyTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextView>(R.id.tv_message).text = message
        // Without LinkMovementMethod the TextView would not pass touches on to the ClickableSpans,
        // and the titles would not respond.
        requireView().findViewById<TextView>(R.id.tv_message).movementMethod = LinkMovementMethod.getInstance()

        requireView().findViewById<TextView>(R.id.btn_positive).setOnClickListener {
            positiveBlock.invoke()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.btn_negative).setOnClickListener {
            negativeBlock.invoke()
            dismiss()
        }
    }

    override fun getHeightCompat(): Int {
        // 90% of the screen height; for example, a 2000 px tall display gives 1800.
        return (resources.displayMetrics.heightPixels * 0.9f).toInt()
    }

    /**
     * Each Builder creates exactly one dialog up front, and build returns that same instance every
     * time it is called.
     */
    class Builder {
        private val mDialog = PotocolDialog()
        fun setMessage(message: SpannableString): Builder {
            mDialog.message = message
            return this
        }

        fun setPositiveBlock(block: () -> Unit): Builder {
            mDialog.positiveBlock = block
            return this
        }

        fun setNegativeBlock(block: () -> Unit): Builder {
            mDialog.negativeBlock = block
            return this
        }

        fun build(): PotocolDialog {
            return mDialog
        }
    }
}
