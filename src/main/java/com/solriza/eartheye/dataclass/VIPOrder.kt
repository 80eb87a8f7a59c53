package com.solriza.eartheye.dataclass

// VIP订单
data class VIPOrder(
    val orderid: String // 订单号
)
