/*
 * Runs a live-streaming screen. It requests camera and microphone permission, reads a room id from
 * the launching intent, fetches a push URL for the view and opens the room on the server. Once the
 * room is open, it reports the device location for that room every 15 seconds. Room details come
 * from a separate request and are used only after they have been stored. A one-second clock
 * updates the view's time, and a storage cycle either deletes recorded video until the quota check
 * passes or asks the view to save video after a configured number of minutes.
 */
package com.solriza.eartheye.presenter

import android.Manifest
import android.content.Intent
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.solriza.eartheye.MyApplication
import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.consts.Num
import com.solriza.eartheye.contract.LivePushContract
import com.solriza.eartheye.dataclass.PushUrl
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.model.LivePushModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.mvp.presenter.contextEx
import com.solriza.eartheye.tool.FileTool
import com.solriza.eartheye.tool.IoMainTransformer
import com.solriza.eartheye.tool.SPTool
import com.solriza.eartheye.tool.TimeTool
import com.solriza.eartheye.tool.Tool
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.dialog.ShareDialog
import com.solriza.eartheye.view.dialog.SimpleDialog
import com.solriza.eartheye.wxapi.WXApi
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.disposables.Disposables
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

class LivePushPresenter : BaseMvpPresenter<LivePushContract.IView, LivePushContract.IModel>(),
        LivePushContract.IPresenter {
    /**
     * Room id from the launching intent. It is 0 until openLive reads it, and stays 0 when the
     * extra is missing.
     */
    private var mRoomId = 0
    /**
     * Free external space, measured once in setup and not refreshed afterwards.
     */
    private var mAvailableSize: Long = 0
    /**
     * The app's video quota, computed in setup from a stored setting or from free space.
     */
    private var mAppMaxSize: Long = 0
    private var mAppUsedSize: Long = 0
    /**
     * Quota minus used size. It is negative when the videos already exceed the quota.
     */
    private var mAppAvailableSize: Long = 0
    private lateinit var mRoomInfo: RoomListItem

    override fun registerModel(): Class<LivePushModel> = LivePushModel::class.java

    /**
     * requestEachCombined emits one result, which is granted only when both camera and audio are
     * granted. Otherwise the dialog's only button opens the application settings list.
     */
    override fun checkPermission(rxPermissions: RxPermissions) {
        rxPermissions
            .requestEachCombined(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
            .subscribe { permission ->
                if (permission.granted) mvpView.allowPermission()
                else mvpView.showDialog(
                    SimpleDialog.Builder()
                        .setTitle("提示")
                        .setMessage("需要摄像头权限，设置开启")
                        .setIsShowNegative(false)
                        .setPositiveBlock { goApplicationListSetting(contextEx) }
                        .build()
                )
            }

    }

    /**
     * Called only after the server accepts openLive. The location client fires every 15000 ms in
     * battery-saving mode.
     */
    private fun loop() {
        val mLocationClient = AMapLocationClient(MyApplication.app)
        val mLocationOption = AMapLocationClientOption()
        mLocationOption.interval = 15000
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.startLocation()
        // The client runs until the screen's tasks end.
        manageTask(Disposables.fromAction(mLocationClient::onDestroy))
        mLocationClient.setLocationListener { location ->
            if (this::mRoomInfo.isInitialized) {
                val jsonStr = getJsonStr(
                    "token" to UserMgr.token,
                    "roomid" to mRoomId,
                    "roomname" to mRoomInfo.roomname,
                    "deviceno" to Tool.serialNumber,
                    "longitude" to location.longitude,
                    "latitude" to location.latitude,
                    "devicetype" to mRoomInfo.devicetype,
                    "isvip" to mRoomInfo.isvip
                )
                // The reply is ignored. Each fix pushes the current coordinates together with the
                // stored room name, device type and vip flag.
                val roomEdit = apiService
                    .editRoom(jsonStr)
                    .compose(IoMainTransformer.transformerFlowable<Any>())
                    .subscribeWith(object : SubscriberCompat<Any>() {
                        override fun accept(data: Any) {

                        }

                        override fun error(e: ApiError) {

                        }
                    })
                manageTask(roomEdit)
            }
        }
    }

    /**
     * Nothing happens when the intent or its extras are null. Bundle.getInt gives 0 for a missing
     * "roomId".
     */
    override fun openLive(intent: Intent?) {
        intent?.extras?.run {
            mRoomId = getInt("roomId")
            val jsonStr = getJsonStr("token" to UserMgr.token, "roomid" to mRoomId)
            val pushUrlTask = apiService
                .getPushUrl(jsonStr)
                .compose(IoMainTransformer.transformerFlowable())
                .subscribeWith(object : SubscriberCompat<PushUrl>() {
                    override fun accept(data: PushUrl) {
                        mvpView.setPushUrl(data.pushurl)
                        // Chains to the private openLive only after a push URL arrives, so a
                        // failed URL request never opens the room.
                        openLive()
                    }

                    override fun error(e: ApiError) {

                    }
                })
            manageTask(pushUrlTask)
        }
    }

    override fun share() {
        val shareDialog = ShareDialog.newInstance()
        shareDialog.setOnWechatShareListener {
            WXApi.share(contextEx, mRoomId)
        }
        shareDialog.setOnFriendsShareListener {
            // Same call as the listener above, with an extra argument of 1; that argument is the
            // only difference between the two share listeners.
            WXApi.share(contextEx, mRoomId, 1)
        }
        mvpView.showDialog(shareDialog)
    }

    /**
     * Re-measures the video folder on every call. With a quota of 2000 and 2100 used, the result
     * is -100 and used is at least the quota, so deleteF runs. With a quota of 2000 and 500 used,
     * the result is 1500; if setup saw only 1000 free, 1500 >= 1000 also deletes. Otherwise the
     * next save is scheduled.
     */
    override fun interval() {
        mAppUsedSize = FileTool.getVideoPathSizeNum()
        mAppAvailableSize = mAppMaxSize - mAppUsedSize
        if (mAppAvailableSize >= mAvailableSize || mAppUsedSize >= mAppMaxSize) {
            deleteF()
        } else {
            intervalRange()
        }
    }

    /**
     * Frees space one item per call: sorts the entries under the video folder, deletes the first
     * file inside the first entry, or removes that entry when it is empty. It calls itself until
     * the quota check fails or the video folder is gone, then schedules the next save.
     */
    private fun deleteF() {
        val videoPath = File(FileTool.videoPath)
        if (videoPath.exists()) {
            val files = videoPath.listFiles()

            // File compares by path name, so index 0 is the entry lowest in name order.
            files.sort()
            if (files.isNotEmpty()) {
                val listFiles = files[0].listFiles()
                listFiles.sort()
                if (listFiles.isNotEmpty()) {
                    // 循环删除
                    FileTool.deleteFile(listFiles[0].absolutePath)
                } else {
                    FileTool.deleteDirectory(files[0].absolutePath)
                }
            } else {
                // With no entries left, the folder itself is removed, so a later pass finds it
                // missing and schedules a save instead of recursing again.
                FileTool.deleteDirectory(videoPath.absolutePath)
            }
            interval()
        } else {
            intervalRange()
        }
    }

    override fun setTime() {
        // The initial delay is 0, so the time shows at once and then refreshes every second on the
        // main thread.
        val disposable = Observable
            .interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                mvpView.setTime(TimeTool.stampToDate(TimeTool.timeStampStr))
            }
            .subscribe()
        manageTask(disposable)
    }

    override fun setup() {
        // A stored appMaxSize of 0, which is also the default, means 20% of free external space;
        // for example, 50,000 free gives 10,000. Any other stored value is multiplied by
        // Num.RADIX.
        mAppMaxSize =
            if (SPTool[contextEx, "appMaxSize", 0] == 0)
                (FileTool.availableExternalMemorySizeNum * 0.2).toLong()
            else
                SPTool[contextEx, "appMaxSize", 0].toLong() * Num.RADIX
        mAppUsedSize = FileTool.getVideoPathSizeNum()
        mAvailableSize = FileTool.availableExternalMemorySizeNum
    }

    private fun intervalRange() {
        var time = 0
        // Setting values 0 to 3 map to 1, 3, 5 or 10 minutes. The default setting 1 and any
        // unknown value give 3 minutes.
        when (SPTool[contextEx, "loopTime", 1]) {
            0 -> time = 1
            1 -> time = 3
            2 -> time = 5
            3 -> time = 10
            else -> time = 3
        }
        val disposable = Observable
            .timer(time.toLong(), TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { mvpView.saveVideo() }
            .subscribe()
        manageTask(disposable)
    }

    private fun openLive() {
        // The room-info request is sent but not awaited; loop checks whether mRoomInfo is set
        // before using it.
        getRoomInfo()
        val jsonStr = getJsonStr("token" to UserMgr.token, "roomid" to mRoomId)
        val openLiveTask = apiService
            .openLive(jsonStr)
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<Any>() {
                override fun accept(data: Any) {
                    // Location reporting begins only when the open request succeeds.
                    loop()
                }

                override fun error(e: ApiError) {

                }
            })
        manageTask(openLiveTask)
    }

    private fun getRoomInfo() {
        val jsonStr = getJsonStr("token" to UserMgr.token, "roomid" to mRoomId)
        val roomInfoTask = apiService
            .getRoomInfo(jsonStr)
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<RoomListItem>() {
                override fun accept(data: RoomListItem) {
                    mRoomInfo = data
                }

                override fun error(e: ApiError) {

                }
            })
        manageTask(roomInfoTask)
    }

    override fun closeLive() {
        val jsonStr = getJsonStr("token" to UserMgr.token, "roomid" to mRoomId)
        // Unlike the other server requests here, this subscription is not passed to manageTask.
        apiService
            .closeLive(jsonStr)
            .compose(IoMainTransformer.transformerFlowable<Any>())
            .subscribeWith(object : SubscriberCompat<Any>() {
                override fun accept(data: Any) {

                }

                override fun error(e: ApiError) {

                }
            })
    }
}
