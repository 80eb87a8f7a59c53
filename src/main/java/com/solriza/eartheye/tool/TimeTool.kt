/*
 * Static helpers that format the current time or a millisecond timestamp with SimpleDateFormat
 * patterns, parse a date string back into milliseconds, and turn a millisecond duration into a
 * minutes:seconds label. Each call builds its own formatter, so no formatter state is shared
 * between calls.
 */
package com.solriza.eartheye.tool

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.roundToInt

class TimeTool private constructor(){
    companion object {
        /**
         * 获得当前日期字符串，格式"yyyy-MM-dd_HH:mm:ss"
         */
        val dateTime: String
            get() {
                val sdf = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")
                return sdf.format(Date(System.currentTimeMillis()))
            }

        /**
         * 获取当前时间戳
         */
        val timeStampStr: String
            get() = System.currentTimeMillis().toString()

        /**
         * 获得当前日期字符串，格式"yyyy-MM-dd"
         */
        val date: String
            get() {
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                return sdf.format(Date(System.currentTimeMillis()))
            }

        /**
         * 将字符串转为时间戳
         */
        @Throws(ParseException::class)
        fun dateToStamp(user_time: String?): String {
            // The pattern separates date and time with a space, not the underscore that dateTime
            // produces, and a string that does not match throws ParseException.
            val d = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(user_time)
            return d.time.toString()
        }

        /**
         * 时间戳转换成字符窜
         */
        fun stampToDate(time: String): String{
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // time must be a decimal millisecond count, because toLong throws
            // NumberFormatException for anything else.
            return formatter.format(Date(time.toLong()))
        }

        /**
         * 格式化进度的时间  %02d:%02d --minutes:seconds
         */
        fun stringForTime(timeMs: Int): String {
            // The value is rounded to the nearest second before splitting: 61500 ms gives 61.5,
            // which rounds to 62, printed as 01:02. Minutes are not capped at 59, so 3600000 ms
            // prints 60:00.
            val totalSeconds = (timeMs / 1000.0).roundToInt()

            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60

            return String.format("%02d:%02d", minutes, seconds)
        }
    }
}
