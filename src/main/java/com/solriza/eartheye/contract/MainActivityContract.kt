/*
 * Defines the contract for the main activity; only the presenter adds a method, a no-argument
 * setup, and the model and view add nothing.
 */
package com.solriza.eartheye.contract

import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract

interface MainActivityContract {
    interface IModel : IModelContract

    interface IView : IViewContract

    interface IPresenter : IPresenterContract {
        fun setup()
    }
}
