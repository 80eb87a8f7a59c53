/*
 * Defines the contract for storage management: the presenter deletes all stored items and checks
 * permissions through RxPermissions, and the view refreshes its values or is told permission is
 * allowed.
 */
package com.solriza.eartheye.contract

import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * @desc: 存储管理页面
 */
interface StorageManagerContract {
    interface IModel: IModelContract

    interface IView: IViewContract{
        fun setViewValue()
        fun allowPermission()
    }

    interface IPresenter: IPresenterContract{
        fun deleteAll()
        fun checkPermission(rxPermissions: RxPermissions)
    }
}
