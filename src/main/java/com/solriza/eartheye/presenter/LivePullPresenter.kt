/*
 * Drives a live-stream viewing screen. The room id and publisher id come from the launching
 * intent. A first room fetch fills the view, starts a share-image download and an owner lookup,
 * and then picks a play source by room type. A 30-second interval keeps refreshing the room
 * afterwards. mItem, mRoomId and mShareBit are shared between these paths. getRoomInfo(intent)
 * must run first, since calls made before it send room id 0. Most subscriptions go through
 * manageTask, and the share-image thread and the leave request are the exceptions.
 */
package com.solriza.eartheye.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle

import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.consts.Action
import com.solriza.eartheye.contract.LivePullContract
import com.solriza.eartheye.dataclass.PlayUrl
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.dataclass.UserInfo
import com.solriza.eartheye.model.LivePullModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.mvp.presenter.contextEx
import com.solriza.eartheye.tool.IoMainTransformer
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.Tool
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.act.BuyVipActivity
import com.solriza.eartheye.view.dialog.SimpleDialog
import com.solriza.eartheye.wxapi.WXApi

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit

//拉流视频页面
class LivePullPresenter : BaseMvpPresenter<LivePullContract.IView, LivePullContract.IModel>(), LivePullContract.IPresenter {
    //分享图片
    private var mShareBit: Bitmap? = null
    //房间id
    private var mRoomId: Int = 0
    /**
     * Copied from the room's isvip on each full fetch. It stays false until the first fetch
     * succeeds, so vipJudge does nothing before then.
     */
    private var mIsVip = false
    //房间item
    private lateinit var mItem: RoomListItem
    //话题发布者id
    private var mUid = 0
    //计时器
    private lateinit var mSubscribe: Disposable

    /**
     * Listens to every intent posted on RxBus but reacts only to the WeChat share-success action.
     * The subscription is managed, so it is disposed with the presenter's other tasks.
     */
    override fun setup() {
        //注册分享结果监听
        RxBus.toObservableIntent {
            if (Action.ACTION_WECHAT_SHARE_SUCC == it.action) {
                mvpView.showToast("分享成功")
            }
        }.apply(::manageTask)
    }

    //分享直播间
    override fun shareRoom(type: Int){
        // Sharing silently does nothing until a room fetch has succeeded. mShareBit can still be
        // null here if its download is pending or failed.
        if (!::mItem.isInitialized) return
        WXApi.share(contextEx,mItem,mShareBit, type)

    }
    //拿到房间信息
    override fun getRoomInfo(intent: Intent?) {
        // A missing extras bundle or "roomInfo" parcel skips everything, including the loop. Each
        // successful call starts another interval, so calling it twice runs two loops.
        intent?.extras?.run {
            getParcelable<RoomListItem>("roomInfo")?.run {
                mRoomId = roomid
                mUid = userid
                //请求房间信息
                getRoomInfo()
                //进入房间循环请求房间信息
                loop()
            }

        }
    }

    //每30秒循环请求房间信息
    private fun loop() {
        // The first tick comes after 30 seconds, not at once; the initial fetch is done by
        // getRoomInfo() before loop() starts, and a tick repeats it until it has succeeded.
        Observable.interval(30, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Until mItem holds data, a tick repeats the full private fetch, with its share
                // download, owner lookup and play-source setup. After that, a tick only replaces
                // mItem and passes the data to loopMarker.
                if (!::mItem.isInitialized) return@doOnNext getRoomInfo()
                apiService.getRoomInfo(getJsonStr("token" to UserMgr.token,
                    "roomid" to mRoomId))
                    .compose(IoMainTransformer.transformerFlowable())
                    .subscribeWith(object : SubscriberCompat<RoomListItem>() {
                        // Failures are dropped, and the next tick 30 seconds later is the retry.
                        override fun error(e: ApiError) {}

                        override fun accept(data: RoomListItem) {
                            mItem = data
                            mvpView.loopMarker(data)
                        }
                    }).apply(::manageTask)
            }.subscribe().apply(::manageTask)
    }

    //下载分享弹窗底图
    fun downShareBit(data: RoomListItem) {
        // Runs on a raw thread outside manageTask, so it is not cancelled with the presenter, and
        // it writes mShareBit off the main thread.
        Thread(Runnable {
            var url: URL? = null
            try {
                // On a malformed URL, url stays null. The cast below then throws, the catch
                // absorbs it, and mShareBit keeps its previous value.
                url = URL(data.photourl)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }

            try {
                val conn = url?.openConnection() as HttpURLConnection
                conn.doInput = true
                conn.connect()
                val inputStream = conn.inputStream
                val options = BitmapFactory.Options()
                // BitmapFactory rounds a non-power-of-two sample size down to one, so 7 acts as 4.
                // For example, a 1080x1920 photo decodes to 270x480.
                options.inSampleSize = 7
                // decodeStream returns null for undecodable data, which clears any earlier bitmap.
                mShareBit = BitmapFactory.decodeStream(inputStream, null, options)
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()
    }

    //离开房间
    override fun leaveRoom() {
        apiService.leaveRoom(getJsonStr("token" to UserMgr.token, "roomid" to mRoomId))
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<Any>() {
                override fun error(e: ApiError) {}

                override fun accept(data: Any) {}
            }) // not managed: onDestroy disposes managed tasks right after this call
    }

    //请求房间信息
    private fun getRoomInfo() {
        // Full fetch used at entry and by the loop until the first success. Every follow-up step
        // below runs only from a successful response.
        apiService.getRoomInfo(getJsonStr("token" to UserMgr.token,
            "roomid" to mRoomId))
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<RoomListItem>() {
                override fun error(e: ApiError) {}
                override fun accept(data: RoomListItem) {
                    //设置房间信息
                    mItem = data
                    // mItem is assigned before the view is filled, so shareRoom and the loop's
                    // light refresh can use it from here on.
                    mvpView.setRoomInfo(data)
                    //vip信息
                    mIsVip = data.isvip
                    //下载分享弹窗底图
                    downShareBit(data)
                    //获取房间拥有者信息
                    getUserView(data.userid)

                    // "WL" rooms carry their stream URL in the room data. The pull flag is set
                    // only for a non-empty URL, but setWLUrl receives the URL even when it is
                    // empty. Other room types request a play URL separately.
                    if ("WL" == data.roomtype) {
                        if (data.playurl.isNotEmpty()) mvpView.setInitPull(true)
                        mvpView.setWLUrl(data.playurl)
                    } else {
                        getLivePlayUrl()
                    }
                }
            }).apply(::manageTask)
    }

    //根据话题发布者id请求拥有者信息
    private fun getUserView(uid: Int) {
        // On error the owner's info is never shown, and there is no retry.
        apiService.getUserView(getJsonStr("token" to UserMgr.token, "userid" to uid))
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<UserInfo>() {
                override fun error(e: ApiError) {}
                override fun accept(data: UserInfo) {
                    mvpView.setUserView(data)
                }
            }).apply(::manageTask)
    }

    //进入房间
    override fun joinRoom() {
        // Uses mRoomId as set by getRoomInfo(intent). Called earlier, it sends 0.
        apiService.joinRoom(getJsonStr("token" to UserMgr.token, "roomid" to mRoomId))
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<Any>() {
                override fun error(e: ApiError) {}

                override fun accept(data: Any) {}
            })
            .apply(::manageTask)
    }

    //请求set拉流地址
    override fun getLivePlayUrl() {
        // The device serial number is sent with the room id. Success hands the view its play data
        // before the pull flag becomes true, while any error sets the flag to false.
        apiService.getPlayUrl(getJsonStr("token" to UserMgr.token,
            "roomid" to mRoomId,
            "deviceno" to Tool.serialNumber))
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<PlayUrl>() {
                override fun accept(data: PlayUrl) {
                    mvpView.initLivePullView(data)
                    mvpView.setInitPull(true)
                }

                override fun error(e: ApiError) {
                    mvpView.setInitPull(false)
                }
            }).apply(::manageTask)
    }

    //vip拉流判断
    override fun vipJudge() {
        // Only a VIP room watched by a non-VIP user gets a one-shot 10-second preview. When it
        // ends, a dialog offers to leave or to open the purchase screen with the publisher id, and
        // playback stops. Each call schedules another timer.
        if (mIsVip && !UserMgr.userIsVip) {
            Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    SimpleDialog.Builder()
                        .setTitle("操作提示")
                        .setMessage("您还不是VIP用户，当前视频只能观看10秒")
                        .setNegativeBlock { mvpView.finish() }
                        .setPositiveStr("开通VIP")
                        .setPositiveBlock {
                            //进入开通vip页面
                            mvpView.goActivity(BuyVipActivity::class.java, Bundle().apply {
                                putInt("uid", mUid)
                            })
                        }.build()
                        .apply(mvpView::showDialog)
                    //停止拉流
                    mvpView.vipStopPlay()
                }.apply(::manageTask)
        }
    }


    //5秒后隐藏浮窗
    override fun delay() {
        // Each call overwrites mSubscribe. An earlier timer keeps running under manageTask, so
        // only the latest one can be cancelled through removeTask.
        Observable.timer(5, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                mvpView.hideFloat()
            }
            .subscribe()
            .also {
                mSubscribe = it
            }
            .apply(::manageTask)
    }

    //取消浮窗隐藏计时
    override fun removeTask() {
        // delay() must have run at least once, because mSubscribe is lateinit and reading it
        // earlier throws.
        removeTask(mSubscribe)
    }

    /**
     * Returns LivePullModel as the model class paired with this presenter.
     */
    override fun registerModel(): Class<LivePullModel> {
        return LivePullModel::class.java
    }

}
