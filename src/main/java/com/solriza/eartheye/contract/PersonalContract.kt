/*
 * Defines the contract for the personal page. The presenter loads and requests user info, logs out
 * and opens the other pages, such as editing data, pushing live video, rooms, membership,
 * settings, about, bills and withdrawal. The view only receives the UserInfo to show.
 */
package com.solriza.eartheye.contract

import com.solriza.eartheye.dataclass.UserInfo
import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract

/**
 * description:  个人
 */
interface PersonalContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        fun setUserInfo(info: UserInfo)
    }

    interface IPresenter : IPresenterContract {

        fun setup()

        fun gotoModifyDataActivity()

        fun gotoPushLiveActivity()

        fun gotoMyLiveRoomLive()

        fun gotoBuyMemberActivity()

        fun gotoSetting()

        fun gotoAboutApp()

        fun logout()

        fun gotoBillActivity()

        fun gotoWithdrawalActivity()

        /**
         * Separate from setup, so user info can be requested again without repeating the rest of
         * setup.
         */
        fun requestUserInfo()
    }
}
