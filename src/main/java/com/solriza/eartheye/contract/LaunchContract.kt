/*
 * Defines the contract for the launch screen: the presenter checks whether a token exists and can
 * show a protocol dialog, while the model and view add nothing.
 */
package com.solriza.eartheye.contract

import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract

interface LaunchContract {
    interface IModel : IModelContract

    interface IView : IViewContract

    interface IPresenter : IPresenterContract {
        fun judgeTokenIsExist()

        fun showProtocolDialog()
    }
}
