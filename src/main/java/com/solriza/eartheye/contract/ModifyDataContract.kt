/*
 * Defines the contract for editing personal details. The presenter reads user info from an Intent
 * that may be null, checks permissions, changes the portrait and birthday and submits name, gender
 * and birthday. The view receives the UserInfo, the birthday text, the chosen file and permission
 * grants.
 */
package com.solriza.eartheye.contract

import android.content.Intent
import com.solriza.eartheye.dataclass.UserInfo
import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

/**
 * description: 修改个人信息
 */
interface ModifyDataContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        fun allowPermission()

        fun setBirthday(data: String)

        fun setFile(file: File)

        fun initUserInfo(userInfo: UserInfo)
    }

    interface IPresenter : IPresenterContract {
        fun modifyPortrait()

        fun modifyBirth(date: String)

        /**
         * The isCamera flag separates the camera request from the other permission request;
         * success is reported through IView.allowPermission.
         */
        fun checkPermission(rxPermissions: RxPermissions, isCamera: Boolean)

        fun getPersonalInfo(intent: Intent?)

        fun editInformation(name: String, gender: String, birthday: String)

        /**
         * Overload that also carries a portrait file; the three-argument form submits text fields
         * only.
         */
        fun editInformation(name: String, gender: String, birthday: String, file: File)
    }
}
