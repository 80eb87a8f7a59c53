/*
 * Shows one room's details and lets the user edit the room or start and stop its live broadcast.
 * initData asks the presenter to set up and load the room; setRoomInfo receives the RoomListItem,
 * fills the views, stores the status in mStatus and puts a marker at the room's coordinates on an
 * AMap view. click reads mStatus again, so the button's label and its action follow one status
 * test. The map view's own lifecycle calls are forwarded from the activity's lifecycle overrides.
 */
package com.solriza.eartheye.view.act

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.solriza.eartheye.R
import com.solriza.eartheye.contract.RoomDetailContract
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.RoomDetailPresenter
import kotlinx.android.synthetic.main.activity_room_detail.*

/*房间详情/编辑页面*/
class RoomDetailActivity : BaseMvpAppCompatActivity<RoomDetailContract.IPresenter>(), RoomDetailContract.IView {
    // Status of the shown room, set only by setRoomInfo; it is empty until then, so a tap on btn
    // before data arrives counts as not "A" and calls gotoLive.
    private var mStatus = ""

    override fun registerPresenter(): Class<RoomDetailPresenter> {
        return RoomDetailPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_room_detail
    }

    override fun initView() {
        tv_toobar_right.setVisibility(View.VISIBLE)
        tv_toobar_right.setText("编辑")
    }

    override fun initData() {
        presenter.setup()
        presenter.getRoomDetail()
    }

    override fun setRoomInfo(data: RoomListItem) {
        tv_room_name.text = data.roomname
        tv_room_type.text = data.devicetypename
        if (data.isvip) {
            tv_is_vip.text = "是"
        } else {
            tv_is_vip.text = "否"
        }
        iv_photo.setImageURI(data.photourl)
        tv_address.text = data.address
        tv_status.text = data.statusname
        mStatus = data.status
        // Only status "A" counts as live and shows 停播 (stop); any other value, including empty,
        // shows 开播 (start).
        if (data.status != "A") {
            btn.text = "开播"
        } else {
            btn.text = "停播"
        }
        initMapView(data)
    }

    override fun click(v: View) {
        when (v.id) {
            R.id.tv_toobar_right -> presenter.gotoEditRoom()
            R.id.btn -> {
                // This is the same test as the label in setRoomInfo, so the action matches the
                // text shown.
                if (mStatus != "A") {
                    presenter.gotoLive()
                } else {
                    presenter.closeLive()
                }
            }
        }
    }

    private fun initMapView(roomInfo:RoomListItem) {
        val aMap: AMap = view_text_map.getMap()
        val uiSettings = aMap.getUiSettings()
        uiSettings.setRotateGesturesEnabled(false)
        uiSettings.setZoomControlsEnabled(false)
        uiSettings.setTiltGesturesEnabled(false)
        val mMarkerOptions = MarkerOptions()
        // An anchor of (0.5, 0.5) centres the icon on the coordinate.
        mMarkerOptions.anchor(0.5f, 0.5f)
        val latLng = LatLng(roomInfo.latitude, roomInfo.longitude)
        mMarkerOptions.position(latLng)
        mMarkerOptions.draggable(false)
        mMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_marker)))
        // A reload replaces the earlier marker.
        aMap.clear()
        aMap.addMarker(mMarkerOptions)
        // The zoom is set to 13 first, then the camera centres on the room. Both moves happen at
        // once, with no animation.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13f))
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        view_text_map.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        view_text_map.onResume()
    }

    override fun onPause() {
        super.onPause()
        view_text_map.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view_text_map.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        view_text_map.onDestroy()
        super.onDestroy()
    }
}
