/*
 * Contract for a view to name the presenter class it pairs with.
 */
package com.solriza.eartheye.mvp.view

import com.solriza.eartheye.mvp.contract.IPresenterContract

interface IBaseView<P : IPresenterContract> {
    fun registerPresenter(): Class<out P>
}
