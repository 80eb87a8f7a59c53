/*
 * Defines the contract for the page that pushes live video. The presenter checks permissions,
 * opens the live session from an Intent, keeps time on an interval, shares and closes the session.
 * The view receives the push URL and elapsed-time text and is asked to save the video.
 */
package com.solriza.eartheye.contract

import android.content.Intent
import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * description: 我要发视频
 */
interface LivePushContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        /**
         * The push URL is nullable, so the view must handle the case where no URL is given.
         */
        fun setPushUrl(pushUrl: String?)

        fun allowPermission()

        fun setTime(time: String)

        fun saveVideo()
    }

    interface IPresenter : IPresenterContract {
        fun checkPermission(rxPermissions: RxPermissions)

        fun setup()

        /**
         * The Intent parameter is nullable, so an implementation must cope with no intent being
         * given.
         */
        fun openLive(intent: Intent?)

        fun setTime()

        fun interval()

        fun share()

        fun closeLive()
    }
}
