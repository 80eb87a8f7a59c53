package com.solriza.eartheye.dataclass

// 获取播放链接
data class PlayUrl(
    val urlPlayHls: String, // 拉流HLS播放链接
    val urlPlayFlv: String, //拉流FLV播放链接
    val urlPlayRtmp: String // 拉流RTMP播放链接
)
