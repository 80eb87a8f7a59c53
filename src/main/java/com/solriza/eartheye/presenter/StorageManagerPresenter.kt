/*
 * Handles two storage actions: deleting the whole video cache directory after confirmation, and
 * requesting write-storage permission. Each one builds a SimpleDialog and hands it to the view to
 * show. When the permission is refused, the dialog's positive button leads to the app's settings
 * page.
 */
package com.solriza.eartheye.presenter

import android.Manifest
import com.solriza.eartheye.contract.StorageManagerContract
import com.solriza.eartheye.model.StorageManagerModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.mvp.presenter.contextEx
import com.solriza.eartheye.tool.FileTool
import com.solriza.eartheye.view.dialog.SimpleDialog
import com.tbruyelle.rxpermissions2.RxPermissions

class StorageManagerPresenter : BaseMvpPresenter<StorageManagerContract.IView, StorageManagerContract.IModel>(),
    StorageManagerContract.IPresenter {
    override fun registerModel(): Class<StorageManagerModel> = StorageManagerModel::class.java

    override fun deleteAll() {
        val dialog = SimpleDialog.Builder()
            .setMessage("是否删除所有缓存?")
            .setIsShowNegative(true)
            .setPositiveBlock {
                // The toast and the view refresh happen only when deleteDirectory returns true; a
                // false result gives the user no feedback.
                if (FileTool.deleteDirectory(FileTool.videoPath)){
                    mvpView.showToast("删除成功")
                    mvpView.setViewValue()
                }
            }.build()
        mvpView.showDialog(dialog)
    }

    override fun checkPermission(rxPermissions: RxPermissions) {
        rxPermissions
            .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                // requestEachCombined emits one combined Permission, whose granted is true only if
                // every requested permission was granted, here just the single one.
                if (it.granted) {
                   mvpView.allowPermission()
                } else {
                    val dialog = SimpleDialog.Builder()
                        .setTitle("提示")
                        .setMessage("需要存储权限，设置开启")
                        .setIsShowNegative(false)
                        .setPositiveBlock {
                            // goApplicationListSetting and contextEx come from the base presenter
                            // package; the user has to grant storage access on the settings page
                            // there.
                            goApplicationListSetting(contextEx)
                        }
                        .build()
                    mvpView.showDialog(dialog)
                }
            }
    }
}
