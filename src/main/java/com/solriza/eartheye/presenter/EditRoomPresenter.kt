/*
 * Backs a room-editing screen. It reads the room passed in the launching intent, offers photo
 * capture and a room-type picker, and lets the user set a location on the map, then sends the edit
 * with or without an image. The longitude and latitude fields are filled by a one-shot location
 * fix or by a confirmed map tap. Each of these updates asks for a reverse geocode, whose address
 * goes to the view, and redraws the single marker. initAMap must run before getAddressByLatlng or
 * addMarker, because both use lateinit fields that only it assigns. Both edit calls, on success,
 * post ACTION_EDIT_ROOM on RxBus and finish the view.
 */
package com.solriza.eartheye.presenter

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.amap.api.services.core.AMapException
import com.solriza.eartheye.MyApplication
import com.solriza.eartheye.R
import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.consts.Action
import com.solriza.eartheye.contract.EditRoomContract
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.model.EditRoomModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.mvp.presenter.contextEx
import com.solriza.eartheye.tool.IoMainTransformer
import com.solriza.eartheye.tool.PhotoUtil
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.SPTool
import com.solriza.eartheye.tool.Tool
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.dialog.BottomChoiceDialog
import com.solriza.eartheye.view.dialog.SimpleDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposables
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EditRoomPresenter : BaseMvpPresenter<EditRoomContract.IView, EditRoomContract.IModel>(), EditRoomContract.IPresenter {
    /**
     * Stays 0 unless getRoomInfo found a RoomListItem, and both edit requests send it as roomid.
     */
    private var mRoomId = 0
    private lateinit var mAMap: AMap

    /*经度*/
    private var longitude = 0.0

    /*纬度*/
    private var latitude = 0.0
    /**
     * Assigned only in initAMap, so a reverse geocode requested earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mGeocodeSearch: GeocodeSearch
    override fun registerModel(): Class<out EditRoomContract.IModel> {
        return EditRoomModel::class.java
    }

    /**
     * If the intent, its extras or the "roomInfo" parcelable is null, mRoomId keeps its value and
     * the view is not filled.
     */
    override fun getRoomInfo(intent: Intent?) {
        intent?.extras?.getParcelable<RoomListItem>("roomInfo")?.let {
            mRoomId = it.roomid
            mvpView.setRoomInfo(it)
        }
    }

    /**
     * Entries of R.array.choice_photo map by index: 0 opens the album, 1 opens the camera, and any
     * other index does nothing. Both branches cast the view to Activity, so the view must be one.
     */
    override fun modifyPhoto() {
        val mList = contextEx.resources.getStringArray(R.array.choice_photo)
        val dialog = BottomChoiceDialog.newInstance(mList)
        dialog.setOnSelectedListener { i ->
            when (i) {
                0 -> {
                    PhotoUtil.toPhotoAlbum(mvpView as Activity)
                }
                1 -> {
                    // The File returned for the camera shot is handed to the view through setFile.
                    mvpView.setFile(PhotoUtil.toCameraAndGetPhotoFile(mvpView as Activity))
                }
                else -> {
                }
            }
        }
        mvpView.showDialog(dialog)
    }

    override fun showOptions(roomType: String) {
        Tool.hideSoft(contextEx)
        val types = contextEx.resources.getStringArray(R.array.device_type).toList()
        // the last entry equal to roomType is preselected, otherwise the first one
        val id = types.foldIndexed(0) { index, acc, s ->
            if (s == roomType) index else acc
        }

        // options1 indexes the same list given to setPicker, so the chosen index maps straight
        // back to its string. For example, types [a, b, a] with roomType a preselect index 2.
        OptionsPickerBuilder(contextEx, OnOptionsSelectListener { options1, _, _, _ ->
            val dataType = types[options1]
            mvpView.setRoomType(dataType)
        })
                .setSelectOptions(id)
                .setCancelText("取消")
                .setCancelColor(contextEx.resources.getColor(R.color.c_90, null))
                .setSubmitText("确定")
                .setSubmitColor(contextEx.resources.getColor(R.color.c_main, null))
                .setContentTextSize(18)
                .setLineSpacingMultiplier(2f)
                .setDividerColor(contextEx.resources.getColor(R.color.c_divider, null))
                .build<String>().apply {
                    setPicker(types)
                }.show()
    }

    /**
     * Sends the edit as a JSON body without an image. longitude and latitude are still 0.0 if
     * neither a location fix nor a confirmed tap has happened. roomType is converted by
     * Tool.formatDeviceType before sending.
     */
    override fun editRoom(roomName: String, roomType: String, isVip: Boolean) {
        apiService.editRoom(
                getJsonStr(
                        "token" to UserMgr.token,
                        "roomid" to mRoomId,
                        "roomname" to roomName,
                        "deviceno" to Tool.serialNumber,
                        "longitude" to longitude,
                        "latitude" to latitude,
                        "devicetype" to Tool.formatDeviceType(roomType),
                        "isvip" to isVip
                ))
                .compose(IoMainTransformer.transformerFlowable())
                .subscribeWith(object : SubscriberCompat<Any>() {
                    // Other screens can react to ACTION_EDIT_ROOM; it is posted before the view
                    // closes.
                    override fun accept(data: Any) {
                        RxBus.postAction(Action.ACTION_EDIT_ROOM)
                        mvpView.finish()
                    }

                    // Failures are not handled here, so the screen stays open with its current
                    // input.
                    override fun error(e: ApiError) {
                    }
                }).let { manageTask(it) }
    }

    /**
     * The stored flag defaults to false, so the hint shows unless a WeChat login was recorded.
     */
    override fun showHint() {
        val isWechatLogin = SPTool.get(contextEx, "isWechatLogin", false)
        if (!isWechatLogin) {
            SimpleDialog.Builder()
                    .setTitle("提示")
                    .setMessage("使用微信登录，可获取VIP用户分账")
                    .setPositiveStr("我知道了")
                    .setIsShowNegative(false)
                    .build()
                    .let { mvpView.showDialog(it) }
        }
    }

    /**
     * Sends the same fields as the overload without an image, but as multipart. The JSON goes in a
     * part keyed "json" with type multipart/form-data, and the image goes in a part named "file"
     * with type image/jpg and the file's own name.
     */
    override fun editRoom(roomName: String, roomType: String, isVip: Boolean, file: File) {
        val mRequestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), getJsonStr(
                "token" to UserMgr.token,
                "roomid" to mRoomId,
                "roomname" to roomName,
                "deviceno" to Tool.serialNumber,
                "longitude" to longitude,
                "latitude" to latitude,
                "devicetype" to Tool.formatDeviceType(roomType),
                "isvip" to isVip
        ))
        val mRequestBodies = HashMap<String, RequestBody>().apply { put("json", mRequestBody) }
        val mRequestFile =
                RequestBody.create(MediaType.parse("image/jpg"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, mRequestFile)

        apiService.editRoomByPhoto(mRequestBodies, body)
                .compose(IoMainTransformer.transformerFlowable())
                .subscribeWith(object : SubscriberCompat<Any>() {
                    override fun accept(data: Any) {
                        RxBus.postAction(Action.ACTION_EDIT_ROOM)
                        mvpView.finish()
                    }

                    override fun error(e: ApiError) {
                    }
                })
                .let { manageTask(it) }
    }

    /**
     * requestEachCombined emits one combined result for CAMERA and WRITE_EXTERNAL_STORAGE, and it
     * counts as granted only when both are granted. When isEvent is false, a full grant produces
     * no callback to the view.
     */
    override fun checkPermission(rxPermissions: RxPermissions, isEvent: Boolean) {
        rxPermissions
                .requestEachCombined(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { permission ->

                    if (permission.granted) {
                        if (isEvent) mvpView.allowPermission()
                    } else {
                        // A denial in either permission shows a dialog with no negative button,
                        // whose positive action opens the app's settings list.
                        SimpleDialog.Builder()
                                .setTitle("提示")
                                .setMessage("需要摄像头权限和存储权限，设置开启")
                                .setIsShowNegative(false)
                                .setPositiveBlock {
                                    goApplicationListSetting(contextEx)
                                }
                                .build()
                                .let {
                                    mvpView.showDialog(it)
                                }
                    }
                }
    }

    override fun initAMap(aMap: AMap) {
        aMap ?: return
        mAMap = aMap
        val mLocationClient = AMapLocationClient(MyApplication.app)
        val mLocationOption = AMapLocationClientOption()
        // isOnceLocation requests a single fix, so the listener below is expected to fire once
        // rather than track movement.
        mLocationOption.isOnceLocation = true
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.startLocation()
        // The client runs until the screen's tasks end.
        manageTask(Disposables.fromAction(mLocationClient::onDestroy))
        // The coordinates are stored before geocoding and marking, so a later editRoom sends this
        // fix unless a confirmed tap replaces it.
        mLocationClient.setLocationListener { location ->
            this.longitude = location.longitude
            this.latitude = location.latitude
            val mPointLatLng = LatLng(location.latitude, location.longitude)
            getAddressByLatlng(mPointLatLng)
            addMarker(mPointLatLng)
        }

        /*禁用旋转手势*/
        aMap.uiSettings.isRotateGesturesEnabled = false
        /*不显示地图放大缩小控件*/
        aMap.uiSettings.isZoomControlsEnabled = false
        /*禁用倾斜手势*/
        aMap.uiSettings.isTiltGesturesEnabled = false
        MyLocationStyle().myLocationType(1)
        aMap.isMyLocationEnabled = false
        // Sets only the zoom level; addMarker later moves the camera to the point without changing
        // this zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13f))
        // A tap asks for confirmation before it keeps the point, geocodes and moves the marker.
        aMap.setOnMapClickListener { mPointLatLng ->
            SimpleDialog.Builder()
                    .setMessage("确定使用当前坐标吗？")
                    .setPositiveBlock {
                        this.longitude = mPointLatLng.longitude
                        this.latitude = mPointLatLng.latitude
                        getAddressByLatlng(mPointLatLng)
                        addMarker(mPointLatLng)
                    }.build()
                    .let { mvpView.showDialog(it) }
        }

        mGeocodeSearch = GeocodeSearch(contextEx)
        mGeocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            // Forward geocoding is not used by this presenter, so its callback does nothing.
            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }

            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // Any code but success leaves the shown address unchanged.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    result?.let {
                        // regeocodeAddress.formatAddress is the full address string shown by
                        // setLocationInfo.
                        val address = result.regeocodeAddress
                        val formatAddress = address.formatAddress
                        mvpView.setLocationInfo(formatAddress)
                    }
                }
            }
        })

    }

    /**
     * 经纬度转地址(逆编码)
     */
    fun getAddressByLatlng(latLng: LatLng) {
        // 第一个参数表示经纬度,第二个参数是范围，第三个参数表示是火星坐标系还是GPS原生坐标系
        val query = RegeocodeQuery(LatLonPoint(latLng.latitude, latLng.longitude), 200f, GeocodeSearch.AMAP)
        // The lookup runs asynchronously, and its result arrives in onRegeocodeSearched set up in
        // initAMap.
        mGeocodeSearch.getFromLocationAsyn(query)
    }

    /*添加标记*/
    fun addMarker(latLng: LatLng) {
        // clear removes every overlay on the map, which keeps at most one marker, the latest
        // chosen point.
        mAMap.clear()
        val options = MarkerOptions()
        // Centering the icon on the point puts its middle, not its bottom edge, on the coordinate.
        options.anchor(0.5f, 0.5f)
        options.position(latLng)
        options.draggable(false)
        // The marker bitmap is decoded from R.drawable.ic_marker again on every call.
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(MyApplication.app.resources, R.drawable.ic_marker)))
        mAMap.addMarker(options)
        // changeLatLng only pans the camera to the point and keeps the current zoom.
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
    }
}
