/*
 * Lets the user pick a loop time from the loop_time string array in a bottom choice dialog, then
 * saves the chosen index and shows its label in the view.
 */
package com.solriza.eartheye.presenter

import com.solriza.eartheye.R
import com.solriza.eartheye.contract.SettingContract
import com.solriza.eartheye.model.SettingModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.mvp.presenter.contextEx
import com.solriza.eartheye.tool.SPTool
import com.solriza.eartheye.view.dialog.BottomChoiceDialog

class SettingPresenter : BaseMvpPresenter<SettingContract.IView,SettingContract.IModel>(), SettingContract.IPresenter {
    override fun registerModel(): Class<SettingModel> = SettingModel::class.java

    override fun setLoopTime() {
        val arrays = contextEx.resources.getStringArray(R.array.loop_time)
        val dialog = BottomChoiceDialog.newInstance(arrays)
        dialog.setOnSelectedListener {
            // The index is stored under loopTime, not the text, so reordering the array changes
            // what a saved value means.
            SPTool.put(contextEx,"loopTime",it)
            mvpView.setLoopTime(arrays[it])
        }
        mvpView.showDialog(dialog)
    }
}
