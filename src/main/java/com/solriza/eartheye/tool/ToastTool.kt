/*
 * Shows a short toast centred on screen through the application context, taking either literal
 * text or a string resource id.
 */
package com.solriza.eartheye.tool

import android.view.Gravity
import android.widget.Toast
import com.solriza.eartheye.MyApplication

class ToastTool {

    companion object {

        fun toast(message: String){
            Toast.makeText(MyApplication.app, message, Toast.LENGTH_SHORT).apply {
                setGravity(Gravity.CENTER, 0, 0)
                show()
            }
        }

        /**
         * The Int is treated as a string resource id, not shown as a number.
         */
        fun toast(message: Int){
            Toast.makeText(MyApplication.app, message, Toast.LENGTH_SHORT).apply {
                setGravity(Gravity.CENTER, 0, 0)
                show()
            }
        }
    }

}
