package com.solriza.eartheye.dataclass

// 响应数据类
data class LiveRoomList(
    val total: Int,
    val pageNum: Int,
    val pageSize: Int,
    val pages: Int,
    val size: Int,
    val list: List<RoomListItem>
)
