/*
 * A dialog with a title, a message, a confirm button and an optional cancel button, configured
 * through the nested Builder. The Builder setters write directly into the private fields of one
 * SimpleDialog instance. onViewCreated copies those fields into the views once, so text and
 * visibility have to be set before the view is created. The button callbacks are read at click
 * time, and each button runs its callback and then dismisses.
 */
package com.solriza.eartheye.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solriza.eartheye.R

/**
 * 简单dialog
 */
class SimpleDialog : BaseDialog() {

    /**
     * No-op defaults, so a button with no callback still dismisses the dialog.
     */
    private var positiveBlock: () -> Unit = {}
    private var negativeBlock: () -> Unit = {}

    /**
     * Default texts used when the Builder leaves a value unset.
     */
    private var title: String = "提示"
    private var message: String = "提示信息"
    private var positiveStr: String = "确定"
    private var negativeStr: String = "取消"
    private var isShowNegative: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_simple, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These values are copied only here, so changing the fields after this point leaves the
        // views unchanged.
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        requireView().findViewById<TextView>(R.id.tv_message).text = message
        requireView().findViewById<TextView>(R.id.btn_positive).text = positiveStr
        requireView().findViewById<TextView>(R.id.btn_negative).text = negativeStr

        // GONE rather than INVISIBLE, so the hidden cancel button takes no space and cannot be
        // tapped.
        if (isShowNegative) {
            requireView().findViewById<TextView>(R.id.btn_negative).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.btn_negative).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.btn_positive).setOnClickListener {
            positiveBlock.invoke()
            this.dismiss()
        }
        requireView().findViewById<TextView>(R.id.btn_negative).setOnClickListener {
            negativeBlock.invoke()
            this.dismiss()
        }
    }

    /**
     * build returns the very instance the setters modified, so calling a setter after build also
     * changes that dialog.
     */
    class Builder {
        private val mDialog = SimpleDialog()
        fun setTitle(title: String): Builder {
            mDialog.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            mDialog.message = message
            return this
        }

        fun setPositiveStr(positiveStr: String): Builder {
            mDialog.positiveStr = positiveStr
            return this
        }

        fun setNegativeStr(negativeStr: String): Builder {
            mDialog.negativeStr = negativeStr
            return this
        }

        fun setIsShowNegative(show: Boolean): Builder {
            mDialog.isShowNegative = show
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

        fun build(): SimpleDialog {
            return mDialog
        }

    }
}
