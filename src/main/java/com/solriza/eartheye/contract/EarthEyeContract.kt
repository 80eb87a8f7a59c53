/*
 * Defines the contract for the main live-map screen. The presenter sets up, takes an AMap, checks
 * permissions through RxPermissions and loads the room list; the view is told only when permission
 * is allowed.
 */
package com.solriza.eartheye.contract

import com.amap.api.maps.AMap
import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * description: 天眼直播 主activity
 */
interface EarthEyeContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        fun allowPermission()
    }

    interface IPresenter : IPresenterContract {
        fun setup()

        fun setAMap(aMap: AMap)

        fun checkPermission(rxPermissions: RxPermissions)

        fun getRoomList()

        /**
         * Accepts a nullable AMap, whereas setAMap requires a non-null one, so an implementation
         * must handle a null map here.
         */
        fun initAmap(aMap: AMap?)
    }
}
