/*
 * Calls a presenter can make on its screen: toasts, launching activities, showing dialogs and
 * finishing it.
 */
package com.solriza.eartheye.mvp.contract

import android.os.Bundle

import com.solriza.eartheye.view.dialog.BaseDialog

/**
 * View 接口契约类
 */
interface IViewContract {
    //显示toast
    fun showToast(text: String)

    fun showToast(resId: Int)

    //跳转其他Activity
    fun goActivity(cls: Class<*>, bundle: Bundle?)

    fun goActivity(cls: Class<*>)

    //显示Dialog
    fun showDialog(dialog:BaseDialog)

    //结束当前Activity
    fun finish()
}
