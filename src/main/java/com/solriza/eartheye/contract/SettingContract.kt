/*
 * Defines the contract for the settings page: the presenter has a no-argument setLoopTime, and the
 * view gets the loop time as a string to show.
 */
package com.solriza.eartheye.contract

import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract

/**
 * @desc: 设置页
 */
interface SettingContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        fun setLoopTime(loopTime: String)
    }

    interface IPresenter : IPresenterContract {
        fun setLoopTime()
    }

}
