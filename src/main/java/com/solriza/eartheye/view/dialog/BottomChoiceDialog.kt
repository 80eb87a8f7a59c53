/*
 * Shows a list of string options taken from the fragment arguments, plus a bottom button, and
 * reports which option was picked. newInstance packs the options and the bottom label into the
 * argument Bundle. onViewCreated reads them back, fills tv_bottom and binds a BottomChoiceAdapter
 * to rv_items. Tapping an item passes its index to the callback set by setOnSelectedListener and
 * then dismisses. Tapping the bottom text or rl_dialog only dismisses.
 */
package com.solriza.eartheye.view.dialog

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.solriza.eartheye.R
import com.solriza.eartheye.setupVertical
import com.solriza.eartheye.view.adapter.BottomChoiceAdapter

/**
 * 底部选择dialog
 */
class BottomChoiceDialog : BaseDialog() {
    companion object {
        /**
         * bottomStr defaults to 取消. The keys "array" and "bottomStr" must match the ones read back
         * in onViewCreated.
         */
        fun newInstance(array: Array<String>, bottomStr: String = "取消"): BottomChoiceDialog {
            val dialog = BottomChoiceDialog()
            val bundle = Bundle()
            bundle.putStringArray("array", array)
            bundle.putString("bottomStr", bottomStr)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Starts as a no-op, so tapping an item with no listener set still just dismisses.
     */
    private var block: (Int) -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_bottom_choice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { bundle ->
            val array = bundle.getStringArray("array")
            // If the arguments hold no array, nothing is bound, so none of the dismiss listeners
            // below are set either.
            array?.let {
                val tvBottom: TextView = requireView().findViewById(R.id.tv_bottom)
                tvBottom.text = bundle.getString("bottomStr")
                requireView().findViewById<TextView>(R.id.tv_bottom).setOnClickListener { dismiss() }
                requireView().findViewById<RecyclerView>(R.id.rv_items).setupVertical()
                // The adapter hands back the clicked index. The callback runs before dismiss, so
                // it still sees a live dialog.
                requireView().findViewById<RecyclerView>(R.id.rv_items).adapter = BottomChoiceAdapter(it) { index ->
                    block(index)
                    dismiss()
                }
                requireView().findViewById<RelativeLayout>(R.id.rl_dialog).setOnClickListener {
                    dismiss()
                }
            }
        }
    }

    fun setOnSelectedListener(block: (index: Int) -> Unit) {
        this.block = block
    }

    /**
     * Both dimensions are MATCH_PARENT and are handed back through these BaseDialog overrides.
     */
    override fun getWidthCompat(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeightCompat(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }
}
