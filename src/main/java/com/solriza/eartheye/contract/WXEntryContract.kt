/*
 * Defines the contract for the WeChat entry screen: only the presenter adds a method, which
 * exchanges a code for an access token.
 */
package com.solriza.eartheye.contract

import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract

interface WXEntryContract {
    interface IModel : IModelContract

    interface IView : IViewContract

    interface IPresenter : IPresenterContract {
        /**
         * Takes the code string as received and adds no other parameters.
         */
        fun getAccessToken(code: String)
    }
}
