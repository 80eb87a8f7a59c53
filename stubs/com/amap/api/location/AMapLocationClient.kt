// Stand-in for the AMap location SDK's client (the vendor's positioning can't be had here): hands
// on the framework's last known position, once or every interval, until stopped.
package com.amap.api.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

class AMapLocationClient(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var option = AMapLocationClientOption()
    private var listener: AMapLocationListener? = null

    private val task = object : Runnable {
        override fun run() {
            lastKnownLocation()?.let { listener?.onLocationChanged(AMapLocation(it)) }
            if (!option.isOnceLocation) handler.postDelayed(this, option.interval)
        }
    }

    fun setLocationOption(option: AMapLocationClientOption) {
        this.option = option
    }

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    /** The first position is delivered after the current frame, so a listener set just after still gets it. */
    fun startLocation() {
        stopLocation()
        handler.post(task)
    }

    fun stopLocation() {
        handler.removeCallbacks(task)
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }

    /** The newest of the GPS, network and passive providers' last positions; none without permission. */
    private fun lastKnownLocation(): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .mapNotNull {
                try {
                    manager.getLastKnownLocation(it)
                } catch (e: RuntimeException) {
                    null
                }
            }
            .maxByOrNull { it.time }
    }
}
