/*
 * Static device and UI helpers: a device serial lookup that picks its source by API level, a base
 * URL and user agent read from system properties, a compact current timestamp, soft keyboard
 * hiding, and a mapping from device-type labels to single-letter codes. The helpers share no
 * state, and each property computes its value again on every access.
 */
package com.solriza.eartheye.tool

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.inputmethod.InputMethodManager
import java.text.SimpleDateFormat
import java.util.Date

class Tool private constructor(){
    companion object {

        /**
         *读取设备的序列号
         */
        val serialNumber: String
            get() {
                var serial = ""
                try {
                    // API 26 and above use Build.getSerial, API 25 uses the build fingerprint, and
                    // older versions read the ro.serialno system property by reflection. Any
                    // exception is logged and yields an empty string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        serial = Build.getSerial()
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        serial = Build.FINGERPRINT
                    } else {
                        val c = Class.forName("android.os.SystemProperties")
                        val get = c.getMethod("get", String::class.java)
                        serial = get.invoke(c, "ro.serialno") as String
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("Tool", "读取设备序列号异常：" + e)
                    serial = ""
                }

                return serial
            }

        /**
         * 基础URL
         */
        val baseUrl: String
            get() = System.getProperty("eartheye.baseUrl", "http://server.example/")

        /**
         * 获取当前时间
         */
        val stringToday: String
            get() {
                val todays = Date()
                // This gives fourteen digits with no separators, year first, down to the second.
                val sdfs = SimpleDateFormat("yyyyMMddHHmmss")
                return sdfs.format(todays)
            }

        /**
         * 获取useragent
         */
        val userAgent: String
            get() = System.getProperty("http.agent")

        /**
         * 隐藏软键盘
         */
        fun hideSoft(context: Context) {
            // The keyboard is hidden by using the activity window's decor view token. A context
            // that matches neither branch is left untouched.
            if (context is Fragment) {
                val inputManager = context.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(context.activity.window.decorView.windowToken, 0)
            } else if (context is Activity) {
                val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(context.window.decorView.windowToken, 0)
            }
        }

        /**
         * 格式化设备类型
         */
        fun formatDeviceType(key:String):String{
            // Any label other than the three listed maps to an empty string.
            return when(key){
                "监控"->"A"
                "车载"->"B"
                "旅游"->"C"
                else->""
            }
        }
    }
}
