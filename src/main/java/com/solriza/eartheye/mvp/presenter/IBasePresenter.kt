/*
 * Contract a presenter fulfils: it names its model class and exposes the bound view and model.
 */
package com.solriza.eartheye.mvp.presenter

import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IViewContract

interface IBasePresenter<V : IViewContract, M : IModelContract> {
    fun registerModel(): Class<out M>?

    val mvpView: V

    fun getModel(): M
}
