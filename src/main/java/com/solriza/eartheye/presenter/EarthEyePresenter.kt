/*
 * Asks for coarse location, configures an AMap instance, and loads live rooms inside the visible
 * map area to show as clickable markers. The view passes an RxPermissions instance to
 * checkPermission and then gets either allowPermission or a dialog that leads to the app settings.
 * setAMap or initAmap must run before getRoomList, because both store the map that the request
 * bounds and the markers depend on. getRoomList sends the zoom and corner coordinates through
 * apiService, and addLatLng turns the reply into markers that open LivePullActivity with the
 * tapped room.
 */
package com.solriza.eartheye.presenter

import android.Manifest
import android.graphics.BitmapFactory
import android.os.Bundle
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.solriza.eartheye.MyApplication
import com.solriza.eartheye.R
import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.contract.EarthEyeContract
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.model.EarthEyeModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.mvp.presenter.contextEx
import com.solriza.eartheye.tool.IoMainTransformer
import com.solriza.eartheye.view.act.LivePullActivity
import com.solriza.eartheye.view.dialog.SimpleDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable

class EarthEyePresenter : BaseMvpPresenter<EarthEyeContract.IView, EarthEyeContract.IModel>(), EarthEyeContract
.IPresenter {

    override fun setup() {

    }

    override fun registerModel(): Class<out EarthEyeContract.IModel> {
        return EarthEyeModel::class.java
    }

    // A denial, including a permanent one, shows a dialog with only a positive button, which opens
    // the settings screen through contextEx.
    override fun checkPermission(rxPermissions: RxPermissions) {
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe {
                    if (it) {
                        mvpView.allowPermission()
                    } else {
                        mvpView.showDialog(SimpleDialog.Builder().setTitle("提示")
                                .setMessage("需要定位权限，设置开启")
                                .setIsShowNegative(false)
                                .setPositiveBlock {
                                    goApplicationListSetting(contextEx)
                                }
                                .build())
                    }
                }
    }

    // Reading this before setAMap or initAmap has stored a map throws
    // UninitializedPropertyAccessException, so getRoomList depends on that call order.
    private lateinit var mAMap: AMap
    override fun setAMap(aMap: AMap) {
        if (aMap != null) {
            mAMap = aMap
            val myLocationStyle = MyLocationStyle()// 初始化定位蓝点样式类
            myLocationStyle.myLocationType(1);//定位一次，且将视角移动到地图中心点。
            mAMap.setMyLocationStyle(myLocationStyle)
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(11f))
            mAMap.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

            val mUiSettings = mAMap.uiSettings
            mUiSettings.isMyLocationButtonEnabled = false//设置默认定位按钮是否显示
            mUiSettings.isZoomControlsEnabled = false//设置是否显示缩放按钮
            mUiSettings.isScaleControlsEnabled = true//设置是否显示比例尺控件
            mUiSettings.isRotateGesturesEnabled = false//设置地图是否可以旋转
            mUiSettings.isTiltGesturesEnabled = false//设置倾斜手势是否可以改变地图投影
        }

    }

    // Unlike setAMap, this only stores the map and leaves the location style, zoom and UI settings
    // unchanged; a null map leaves the earlier one in place.
    override fun initAmap(aMap: AMap?) {
        if (aMap != null) {
            mAMap = aMap
        }
    }

    // Holds the latest room request so the next call can drop it before starting another.
    lateinit var mTask: Disposable
    override fun getRoomList() {

        // With rotation and tilt turned off in setAMap, farRight and nearLeft are the northeast
        // and southwest corners sent as ne and sw.
        val latLngBounds = mAMap.projection.visibleRegion
        val param = getJsonStr("zoom" to mAMap.cameraPosition.zoom, "nelat" to latLngBounds.farRight.latitude,
                "nelng" to latLngBounds.farRight.longitude, "swlat" to latLngBounds.nearLeft.latitude,
                "swlng" to latLngBounds.nearLeft.longitude
        )
        // Removing the previous request keeps a slow earlier reply from redrawing markers for an
        // area the camera has already left.
        if (::mTask.isInitialized)
            removeTask(mTask)

        mTask = apiService.getRoomListByLocation(param)
                .compose(IoMainTransformer.transformerFlowable())
                .subscribeWith(object : SubscriberCompat<List<RoomListItem>>() {
                    override fun error(e: ApiError) {

                    }

                    override fun accept(data: List<RoomListItem>) {
                        addLatLng(data)
                    }
                })
        manageTask(mTask)
    }

    // The markers are built in the same order as data, so position i in the options, the added
    // markers and data all refer to one room.
    private fun addLatLng(data: List<RoomListItem>) {
        // The map shows the latest load's rooms only.
        mAMap.clear()
        val markerOptions = arrayListOf<MarkerOptions>()
        for (item in data) {
            val option = MarkerOptions()
            option.anchor(0.5f, 0.5f)
            option.position(LatLng(item.latitude, item.longitude))
            option.draggable(false)
            option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(MyApplication.app.resources,
                    R.drawable.ic_marker)))
            markerOptions.add(option)
        }
        val markers = mAMap.addMarkers(markerOptions, false)
        // This replaces any earlier listener, along with the earlier markers.
        mAMap.setOnMarkerClickListener {
            // A tap on the third marker matches at index 2 and opens data[2]; returning true marks
            // the click as handled.
            for ((index, option) in markerOptions.withIndex()) {
                if (it == markers[index]) {
                    val bundle = Bundle()
                    bundle.putParcelable("roomInfo", data[index])
                    mvpView.goActivity(LivePullActivity::class.java, bundle)
                }
            }
            true
        }
    }
}
