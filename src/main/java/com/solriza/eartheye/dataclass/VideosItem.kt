package com.solriza.eartheye.dataclass

import android.graphics.Bitmap

/**
 * 本地录像的一个日期文件夹：文件夹名、首个录像的缩略图、录像个数
 */
data class VideosItem(
    var date: String,
    var btm: Bitmap?,
    var num: Int
)
