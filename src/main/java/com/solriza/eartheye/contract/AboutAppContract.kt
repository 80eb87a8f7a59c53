/*
 * Groups the model, view and presenter interfaces for the about-app page; each one only extends
 * its base contract and adds no methods.
 */
package com.solriza.eartheye.contract

import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract

/**
 * description: 关于app页
 */
interface AboutAppContract {
    interface IModel : IModelContract

    interface IView : IViewContract

    interface IPresenter : IPresenterContract
}
