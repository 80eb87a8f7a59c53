/*
 * Takes the phone-state permission result from LoginPresenter.checkPermission. On denial it shows
 * a dialog whose only button runs PermissionDialogAction.
 */
package com.solriza.eartheye.presenter

import com.solriza.eartheye.view.dialog.SimpleDialog
import io.reactivex.functions.Consumer

class PermissionResultConsumer(val presenter: LoginPresenter) : Consumer<Boolean> {
    override fun accept(granted: Boolean?) {
        // Only an explicit false shows the dialog. True and null do nothing.
        if(granted==false) {
            val dialog = SimpleDialog.Builder()
                    .setTitle("提示")
                    .setMessage("需要手机信息权限，设置开启")
                    .setIsShowNegative(false)
                    .setPositiveBlock(PermissionDialogAction(this))
                    .build()
            presenter.mvpView.showDialog(dialog)
        }
    }

}
