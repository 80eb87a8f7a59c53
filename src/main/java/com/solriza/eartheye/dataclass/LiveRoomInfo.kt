package com.solriza.eartheye.dataclass

// 获取直播间信息
data class LiveRoomInfo(
    val pushurl: String,
    val roomid: Int,
    val status: String
)
