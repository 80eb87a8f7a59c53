/*
 * Runs the create-room screen: it picks a cover photo, a room type and a map location, then asks
 * the API to create a live room and opens the push screen for it. The longitude and latitude
 * fields are the shared state. The one-shot location fix or a confirmed map tap writes them, and
 * both `createRoom` overloads read them. `initAMap` must run before `getAddressByLatlng` or
 * `addMarker`, because those use the lateinit map and geocoder that it sets. A reverse-geocode
 * result comes back through the listener set in `initAMap` and is shown with `setLocationInfo`.
 */
package com.solriza.eartheye.presenter

import android.Manifest
import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.solriza.eartheye.MyApplication
import com.solriza.eartheye.R
import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.contract.CreateRoomContract
import com.solriza.eartheye.dataclass.LiveRoomInfo
import com.solriza.eartheye.model.CreateRoomModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.mvp.presenter.contextEx
import com.solriza.eartheye.tool.IoMainTransformer
import com.solriza.eartheye.tool.PhotoUtil
import com.solriza.eartheye.tool.SPTool
import com.solriza.eartheye.tool.Tool
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.act.LivePushActivity
import com.solriza.eartheye.view.dialog.BottomChoiceDialog
import com.solriza.eartheye.view.dialog.SimpleDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposables

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CreateRoomPresenter: BaseMvpPresenter<CreateRoomContract.IView, CreateRoomContract.IModel>(), CreateRoomContract.IPresenter {
    /**
     * Stays 0.0 until a location fix or a confirmed map tap sets it, so creating a room before
     * either happens sends 0.0 for both coordinates.
     */
    private var longitude: Double = 0.0
    private var latitude: Double = 0.0

    override fun registerModel(): Class<CreateRoomModel> {
        return CreateRoomModel::class.java
    }

    /**
     * The choice index follows the order of `R.array.choice_photo`: 0 opens the album and 1 opens
     * the camera. Any other index does nothing.
     */
    override fun modifyPhoto() {
        val choiceList = contextEx.resources.getStringArray(R.array.choice_photo)
        val dialog = BottomChoiceDialog.newInstance(choiceList)
        dialog.setOnSelectedListener {
            when(it) {
                0 -> {
                    PhotoUtil.toPhotoAlbum(mvpView as Activity)
                }
                1 -> {
                    // The camera writes into this file later, so the view keeps it to read the
                    // photo once the camera returns.
                    val file = PhotoUtil.toCameraAndGetPhotoFile(mvpView as Activity)
                    mvpView.setFile(file)
                }
            }
        }
        mvpView.showDialog(dialog)
    }

    override fun showHint() {
        // The stored flag defaults to false, so the hint also shows when no login type has been
        // saved yet.
        if (!SPTool.get(contextEx, "isWechatLogin", false)) {
            val dialog = SimpleDialog.Builder().setTitle("提示").setMessage("使用微信登录，可获取VIP用户分账").setPositiveStr("我知道了")
                .setIsShowNegative(false).build()
            mvpView.showDialog(dialog)
        }
    }

    /**
     * Preselects the entry equal to `roomType` and writes the chosen entry back to the view.
     */
    override fun showOptions(roomType: String) {
        Tool.hideSoft(contextEx)
        val deviceType = contextEx.resources.getStringArray(R.array.device_type).toList()
        // With no match the picker starts at the first entry. With duplicate entries the last
        // match wins, since the loop does not stop early.
        var index = 0
        deviceType.forEachIndexed { i, s ->
            if (s == roomType) {
                index = i
            }
        }
        // Only the first column is used. `options1` indexes the same `deviceType` list handed to
        // `setPicker`.
        val optionPicker = OptionsPickerBuilder(contextEx) { options1, options2, options3, v ->
            mvpView.setRoomType(deviceType[options1])
        }.setSelectOptions(index).setCancelText("取消").setCancelColor(contextEx.resources.getColor(R.color.c_90, null))
            .setSubmitText("确定").setSubmitColor(contextEx.resources.getColor(R.color.c_main, null))
            .setContentTextSize(18).setLineSpacingMultiplier(2f)
            .setDividerColor(contextEx.resources.getColor(R.color.c_divider, null)).build<String>()
        optionPicker.setPicker(deviceType)
        optionPicker.show()
    }

    /**
     * Sends the room fields as one JSON body, with no cover photo. `roomType` is the picker text,
     * which `Tool.formatDeviceType` turns into the value sent as `devicetype`.
     */
    override fun createRoom(roomName: String, roomType: String, isVip: Boolean) {
        val json = getJsonStr(
            "token" to UserMgr.token,
            "roomname" to roomName,
            "deviceno" to Tool.serialNumber,
            "longitude" to longitude,
            "latitude" to latitude,
            "devicetype" to  Tool.formatDeviceType(roomType),
            "isvip" to isVip
        )

        val task = apiService.createRoom(json)
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<LiveRoomInfo>() {
                // On success it opens the push screen for the new room, closes this screen and
                // stores the room id. A failure reaches the empty `error` and leaves the screen as
                // it is.
                override fun accept(data: LiveRoomInfo) {
                    toLivePushActivity(data)
                    mvpView.finish()
                    UserMgr.setRoomId(data.roomid)
                }

                override fun error(e: ApiError) {
                }
            })
        // Registers the subscription with the base presenter so it can be disposed along with the
        // presenter's other tasks.
        manageTask(task)
    }

    /**
     * Does the same as the overload above, but sends a multipart request with the photo.
     */
    override fun createRoom(roomName: String, roomType: String, isVip: Boolean, file: File) {
        val json = getJsonStr(
            "token" to UserMgr.token,
            "roomname" to roomName,
            "deviceno" to Tool.serialNumber,
            "longitude" to longitude,
            "latitude" to latitude,
            "devicetype" to Tool.formatDeviceType(roomType),
            "isvip" to isVip
        )
        // The JSON text is sent as the form part named "json" rather than as the request body.
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), json)
        val map = HashMap<String, RequestBody>()
        map["json"] = requestBody
        // The file goes under the form field "file" with its own name and is always labelled
        // image/jpg, whatever its real format.
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/jpg"), file)
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)

        val task = apiService.createRoomByPhoto(map, body)
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<LiveRoomInfo>() {
                override fun accept(data: LiveRoomInfo) {
                    toLivePushActivity(data)
                    mvpView.finish()
                    UserMgr.setRoomId(data.roomid)
                }

                override fun error(e: ApiError) {
                }
            })
        manageTask(task)
    }

    /**
     * The push screen receives the new room's id under the key "roomId".
     */
    private fun toLivePushActivity(data: LiveRoomInfo) {
        val bundle = Bundle()
        bundle.putInt("roomId", data.roomid)
        mvpView.goActivity(LivePushActivity::class.java, bundle)
    }

    /**
     * `requestEachCombined` emits one combined result, which counts as granted only when both
     * camera and storage are granted.
     */
    override fun checkPermission(rxPermissions: RxPermissions, isShowToast: Boolean) {
        rxPermissions.requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                if (it.granted) {
                    // The view is told only when `isShowToast` is set, so a silent check does
                    // nothing on success.
                    if (isShowToast) mvpView.allowPermission()
                } else{
                    // When either permission is denied, the dialog's single button opens this
                    // app's system settings page.
                    val dialog = SimpleDialog.Builder().setTitle("提示").setMessage("需要摄像头权限和存储权限，设置开启")
                        .setIsShowNegative(false).setPositiveBlock { goApplicationListSetting(contextEx) }.build()
                    mvpView.showDialog(dialog)
                }
            }
    }

    /**
     * Sets up the map, a single high-accuracy location fix, the map-tap handler and the reverse
     * geocoder. The location client is registered as a task and destroyed with the presenter's
     * other tasks.
     */
    override fun initAMap(aMap: AMap) {
        if (aMap == null) return
        mAMap = aMap
        //声明AMapLocationClient对象
        val locationClient = AMapLocationClient(MyApplication.app)
        //声明AMapLocationClientOption对象
        val option: AMapLocationClientOption = AMapLocationClientOption()
        //设置为单次定位
        option.isOnceLocation = true
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        locationClient.setLocationOption(option)
        // 启动定位，设置定位监听
        locationClient.startLocation()
        // The client runs until the screen's tasks end.
        manageTask(Disposables.fromAction(locationClient::onDestroy))
        // The fix is used the same way as a confirmed tap: it stores the coordinates, asks for the
        // address and moves the marker.
        locationClient.setLocationListener {
            longitude = it.longitude
            latitude = it.latitude
            val latlng = LatLng(it.latitude, it.longitude)
            getAddressByLatlng(latlng)
            addMarker(latlng)
        }

        // Turns off rotate and tilt gestures and hides the zoom buttons.
        mAMap.uiSettings.let {
            //是否允许手势旋转
            it.isRotateGesturesEnabled = false
            //缩放按钮是否显示
            it.isZoomControlsEnabled = false
            //是否允许倾斜
            it.isTiltGesturesEnabled = false
        }
        // 自定义系统定位蓝点
        val myLocationStyle = MyLocationStyle()
        // 定位一次，且将视角移动到地图中心点。
        myLocationStyle.myLocationType(1)

        //是否显示定位蓝点
        mAMap.isMyLocationEnabled = false
        // Zoom is set once here. `addMarker` later moves only the centre, so this level stays.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(13f))

        // 绑定地图点击事件
        mAMap.setOnMapClickListener {
            // A tap only asks for confirmation. The point, the marker and the address change only
            // when the positive button is pressed.
            val dialog = SimpleDialog.Builder().setMessage("确定使用当前坐标吗？")
                .setPositiveBlock {
                    longitude = it.longitude
                    latitude = it.latitude
                    getAddressByLatlng(it)
                    addMarker(it)
                }.build()
            mvpView.showDialog(dialog)
        }

        // Until this line runs, `getAddressByLatlng` would fail because `mGeocodeSearch` is
        // lateinit and still unset.
        mGeocodeSearch = GeocodeSearch(contextEx)
        mGeocodeSearch.setOnGeocodeSearchListener(object: GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // The address is shown only on the success code with a non-null result. Any
                // failure leaves the previous address text as it was.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null) {
                        val address = result.regeocodeAddress.formatAddress
                        mvpView.setLocationInfo(address)
                    }
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {}

        })
    }

    /**
     * Both fields are set in `initAMap`, and using either before that throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var mAMap: AMap
    //地址解析, 声明检索对象
    private lateinit var mGeocodeSearch: GeocodeSearch


    fun getAddressByLatlng(latlng: LatLng) {
        val latLonPoint = LatLonPoint(latlng.latitude, latlng.longitude)
        // Searches within 200 metres of the point, in the AMAP coordinate system. The call is
        // asynchronous, and the result reaches `onRegeocodeSearched`.
        val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
        mGeocodeSearch.getFromLocationAsyn(query)
    }

    fun addMarker(latlng: LatLng) {
        // Clears the map before drawing, so at most one marker from this method stays on the map.
        mAMap.clear()
        mAMap.addMarker(MarkerOptions().anchor(0.5f, 0.5f).position(latlng).draggable(false).icon(
            BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                MyApplication.app.resources,
                R.drawable.ic_marker
            ))
        ))
        // Recentres on the marker and keeps the current zoom level.
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng))
    }
}
