// Stand-in for the AMap search SDK's geocoder (the vendor's search server can't be had here):
// answers a reverse lookup asynchronously with the point's coordinates as its address text.
package com.amap.api.services.geocoder

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.AMapException

class GeocodeSearch(val context: Context) {
    companion object {
        /** The map's own coordinate system. */
        const val AMAP = "autonavi"
    }

    interface OnGeocodeSearchListener {
        fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int)
        fun onGeocodeSearched(result: GeocodeResult?, rCode: Int)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnGeocodeSearchListener? = null

    fun setOnGeocodeSearchListener(listener: OnGeocodeSearchListener?) {
        this.listener = listener
    }

    fun getFromLocationAsyn(query: RegeocodeQuery) {
        val address = RegeocodeAddress("${query.point.latitude},${query.point.longitude}")
        handler.post { listener?.onRegeocodeSearched(RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS) }
    }
}
