// Stand-in for the AMap 3D map SDK's map (its native renderer can't run here): keeps the camera,
// markers, listeners and settings, and computes the visible region from the camera and view size.
package com.amap.api.maps

import android.os.Handler
import android.os.Looper
import android.view.View
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle

class AMap internal constructor(private val view: View) {

    interface OnCameraChangeListener {
        fun onCameraChange(cameraPosition: CameraPosition?)
        fun onCameraChangeFinish(cameraPosition: CameraPosition?)
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val markerList = mutableListOf<Marker>()
    private var locationClient: AMapLocationClient? = null

    @JvmField
    val uiSettings = UiSettings()
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 10f)
        private set
    val markers: List<Marker>
        get() = markerList
    var markerClickListener: OnMarkerClickListener? = null
        private set
    var mapClickListener: OnMapClickListener? = null
        private set
    private var cameraChangeListener: OnCameraChangeListener? = null

    /** On: the device's position is found once and the camera moves there. */
    var isMyLocationEnabled = false
        set(value) {
            field = value
            locationClient?.onDestroy()
            locationClient = null
            if (value) locationClient = AMapLocationClient(view.context).apply {
                setLocationOption(AMapLocationClientOption().apply { isOnceLocation = true })
                setLocationListener { moveCamera(CameraUpdateFactory.changeLatLng(LatLng(it.latitude, it.longitude))) }
                startLocation()
            }
        }

    /** The region the view shows: web-mercator, 256 pixels per tile, 1080x1920 before layout. */
    val projection: Projection
        get() = Projection(cameraPosition, view.width.takeIf { it > 0 } ?: 1080, view.height.takeIf { it > 0 } ?: 1920)

    fun getUiSettings(): UiSettings = uiSettings

    /** The blue dot is not drawn; isMyLocationEnabled does the locating. */
    fun setMyLocationStyle(style: MyLocationStyle) {}

    /** Applies the update, then reports the change once the current frame is done. */
    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.change(cameraPosition)
        handler.post {
            cameraChangeListener?.onCameraChange(cameraPosition)
            cameraChangeListener?.onCameraChangeFinish(cameraPosition)
        }
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(options).also { markerList.add(it) }

    /** Adds a marker per option, in order; [moveToCenter] centres the camera on them. */
    fun addMarkers(options: ArrayList<MarkerOptions>, moveToCenter: Boolean): ArrayList<Marker> {
        val added = options.mapTo(ArrayList()) { addMarker(it) }
        if (moveToCenter && added.isNotEmpty()) moveCamera(CameraUpdateFactory.changeLatLng(LatLng(
            added.map { it.position.latitude }.average(), added.map { it.position.longitude }.average())))
        return added
    }

    fun clear() {
        markerList.clear()
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mapClickListener = listener
    }

    fun setOnCameraChangeListener(listener: OnCameraChangeListener?) {
        cameraChangeListener = listener
    }

    internal fun destroy() {
        handler.removeCallbacksAndMessages(null)
        locationClient?.onDestroy()
        locationClient = null
    }
}
