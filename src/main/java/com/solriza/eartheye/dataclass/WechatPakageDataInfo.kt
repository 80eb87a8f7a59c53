package com.solriza.eartheye.dataclass

import com.google.gson.annotations.SerializedName

// 微信支付参数
data class WechatPakageDataInfo(
    val appid: String,
    val partnerid: String, // 商户号
    val prepayid: String, // 预支付交易会话ID
    @SerializedName("package")
    val packageValue: String, // 扩展字段，固定为 Sign=WXPay
    val noncestr: String,
    val timestamp: String,
    val sign: String
)
