// Stand-in for the AMap 3D map SDK's MapView (its native renderer can't run here): a plain layout
// holding the map, which keeps its camera across saved state.
package com.amap.api.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    @JvmField
    val map = AMap(this)

    fun getMap(): AMap = map

    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.getDoubleArray(CAMERA)?.let {
            map.moveCamera(CameraUpdate { _ -> CameraPosition(LatLng(it[0], it[1]), it[2].toFloat()) })
        }
    }

    fun onResume() {}

    fun onPause() {}

    fun onSaveInstanceState(outState: Bundle?) {
        val camera = map.cameraPosition
        outState?.putDoubleArray(CAMERA, doubleArrayOf(camera.target.latitude, camera.target.longitude, camera.zoom.toDouble()))
    }

    fun onDestroy() {
        map.destroy()
    }

    private companion object {
        const val CAMERA = "com.amap.api.maps.MapView.camera"
    }
}
