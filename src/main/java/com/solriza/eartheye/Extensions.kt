package com.solriza.eartheye

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

/**
 * dp 转 px, rounded to the nearest pixel
 */
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

/**
 * 竖直列表
 */
fun RecyclerView.setupVertical() {
    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
}

/**
 * 控件的文字
 */
fun TextView.viewText(): String = text.toString()
