/*
 * Defines the contract for the page that creates a live room. The presenter works with an AMap
 * instance, runs permission checks, offers room-type options and a photo change, and creates the
 * room. The view receives the room type, permission grants, location text and the chosen image
 * file.
 */
package com.solriza.eartheye.contract

import com.amap.api.maps.AMap
import com.solriza.eartheye.mvp.contract.IModelContract
import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

/**
 * description: 创建直播间
 */
interface CreateRoomContract {
    interface IModel : IModelContract

    interface IView : IViewContract {
        fun setRoomType(roomType: String)

        fun allowPermission()

        fun setLocationInfo(string: String)

        fun setFile(file: File)
    }

    interface IPresenter : IPresenterContract {
        fun initAMap(aMap: AMap)

        fun showOptions(roomType: String)

        /**
         * The isCamera flag separates the camera request from the other permission request;
         * success is reported through IView.allowPermission.
         */
        fun checkPermission(rxPermissions: RxPermissions, isCamera: Boolean)

        fun createRoom(roomName: String, roomType: String, isVip: Boolean)

        /**
         * Overload that also carries an image file; the three-argument form creates the room
         * without one.
         */
        fun createRoom(roomName: String, roomType: String, isVip: Boolean, file: File)

        fun modifyPhoto()

        fun showHint()
    }
}
