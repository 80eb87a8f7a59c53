package com.solriza.eartheye.tool

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener

import java.lang.ref.WeakReference

/**
 * 跟随手机方向旋转屏幕
 */
class ScreenRotateTool private constructor(context: Context) : OrientationEventListener(context) {

    companion object {
        private var mInstance: ScreenRotateTool? = null

        fun getInstance(activity: Activity): ScreenRotateTool {
            return mInstance ?: ScreenRotateTool(activity.applicationContext).also { mInstance = it }
        }
    }

    private var mActivity: WeakReference<Activity>? = null

    /**
     * The last orientation requested here; a new one is requested only when the device turns to
     * another side, so a rotation asked for by the screen itself stays until then.
     */
    private var mLastOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    fun start(activity: Activity) {
        mActivity = WeakReference(activity)
        enable()
    }

    fun stop() {
        disable()
        mActivity = null
        mInstance = null
    }

    override fun onOrientationChanged(orientation: Int) {
        // Angles near a side count; those between two sides and ORIENTATION_UNKNOWN are ignored.
        val requested = when (orientation) {
            in 0..30, in 330..359 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            in 60..120 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            in 240..300 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> return
        }
        if (requested == mLastOrientation) return
        mLastOrientation = requested
        mActivity?.get()?.requestedOrientation = requested
    }
}
