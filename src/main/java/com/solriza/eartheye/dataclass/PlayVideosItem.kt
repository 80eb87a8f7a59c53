package com.solriza.eartheye.dataclass

import android.graphics.Bitmap

/**
 * 用于保存本地拉取的录像文件信息，配合适配器来显示有用信息
 */
data class PlayVideosItem(
    var date: String,
    var path: String,
    var btm: Bitmap?,
    var isPlaying: Boolean = false
)
