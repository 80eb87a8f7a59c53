package com.solriza.eartheye.wxapi

import android.content.Context
import android.graphics.Bitmap

import com.solriza.eartheye.R
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.dataclass.WechatPakageDataInfo
import com.solriza.eartheye.tool.Tool
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信开放平台：登录、分享、支付。The app id and secret are the settings wechat.appId and
 * wechat.secret.
 */
object WXApi {

    // 分享缩略图边长，WeChat takes at most 32 KB of thumbnail
    private const val THUMB_SIZE = 120

    /**
     * Registered with the app id by register(), which MyApplication calls at start.
     */
    lateinit var api: IWXAPI
        private set

    fun register(context: Context) {
        api = WXAPIFactory.createWXAPI(context, getAppID(), true)
        api.registerApp(getAppID())
    }

    fun getAppID(): String = System.getProperty("wechat.appId", "wx0000000000000000")

    fun getSecret(): String = System.getProperty("wechat.secret", "00000000000000000000000000000000")

    /**
     * 分享直播间网页; type 0 微信好友, 1 朋友圈. A null bitmap shares without a thumbnail.
     */
    fun share(context: Context, item: RoomListItem, bitmap: Bitmap?, type: Int) {
        val message = WXMediaMessage(WXWebpageObject(item.shareurl))
        message.title = item.roomname
        message.description = item.address
        bitmap?.let {
            message.setThumbImage(Bitmap.createScaledBitmap(it, THUMB_SIZE, THUMB_SIZE, true))
        }
        send(message, type)
    }

    /**
     * 分享直播间 by its id, to a chat unless type is 1 (moments).
     */
    fun share(context: Context, roomId: Int, type: Int = 0) {
        val message = WXMediaMessage(WXWebpageObject(Tool.baseUrl + "share/" + roomId))
        message.title = context.getString(R.string.app_name)
        message.description = context.getString(R.string.app_name) + " " + roomId
        send(message, type)
    }

    private fun send(message: WXMediaMessage, type: Int) {
        val req = SendMessageToWX.Req()
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = if (type == 1) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    /**
     * 调起微信支付 with the parameters the server signed for the order.
     */
    fun wxPay(info: WechatPakageDataInfo) {
        val req = PayReq()
        req.appId = info.appid
        req.partnerId = info.partnerid
        req.prepayId = info.prepayid
        req.packageValue = info.packageValue
        req.nonceStr = info.noncestr
        req.timeStamp = info.timestamp
        req.sign = info.sign
        api.sendReq(req)
    }
}
