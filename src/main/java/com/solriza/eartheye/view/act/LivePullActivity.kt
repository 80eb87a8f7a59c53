/*
 * Plays a room's live or recorded video stream with TXLivePlayer and shows the room's location on
 * an AMap map beside it. It implements the contract's view side, so setRoomInfo, setWLUrl,
 * initLivePullView and setInitPull fill its state, and loopMarker and vipStopPlay act on it.
 * Playback starts only when the user taps play after setInitPull(true). Rotation is requested
 * through requestedOrientation, and the layout only changes in onConfigurationChanged. The map
 * view gets each lifecycle callback forwarded, and the player is paused, resumed and stopped
 * alongside it.
 */
package com.solriza.eartheye.view.act

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.solriza.eartheye.R
import com.solriza.eartheye.contract.LivePullContract
import com.solriza.eartheye.dataclass.PlayUrl
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.dataclass.UserInfo
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.LivePullPresenter
import com.solriza.eartheye.tool.ScreenRotateTool
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import kotlinx.android.synthetic.main.activity_live_pull.*

class LivePullActivity : BaseMvpAppCompatActivity<LivePullContract.IPresenter>(), LivePullContract.IView {

    // Created in initView, and every later use relies on that, because reading it earlier throws
    // for an uninitialized lateinit.
    private lateinit var mLivePlayer: TXLivePlayer
    private var mRoomId: Int = 0
    // When this is non-empty, startPlay uses it and ignores mPlayUrl.
    private var mWLPlayUrl: String = ""
    // Set only by initLivePullView, so startPlay checks isInitialized before reading it.
    lateinit var mPlayUrl: PlayUrl
    // Starts false for the portrait layout and is flipped in changeSize on each configuration
    // change, not when the orientation is requested.
    private var isFullScreen = false
    private var mIsFloatShow = false  // 按钮是否显示
    private var mIsMenuFloatShow = false
    // While false, startPlay only shows a toast and leaves the player untouched.
    private var mIsInitPull = false

    override fun registerPresenter(): Class<LivePullPresenter> {
        return LivePullPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_live_pull
    }

    override fun initView() {
        // 初始化直播视频界面
        mLivePlayer = TXLivePlayer(this)
        // Stopped again in onDestroy through the same getInstance(this) call.
        ScreenRotateTool.getInstance(this).start(this)
    }

    // Room info is read from the launching intent after setup and before joinRoom.
    override fun initData() {
        presenter.setup()
        presenter.getRoomInfo(intent)
        presenter.joinRoom()
    }

    override fun click(v: View) {
        when (v.id) {
            R.id.tv_wechat_share -> presenter.shareRoom(0)
            R.id.tv_circle_friends -> presenter.shareRoom(1)
            R.id.iv_full -> switchOrientation()
            R.id.iv_menu -> if (mIsMenuFloatShow) hideMenu() else showMenu()
            R.id.iv_play -> startPlay()
            R.id.iv_return -> onReturn()
            // A selected icon means paused. Tapping it when selected resumes and deselects, and
            // tapping it when unselected pauses and selects.
            R.id.iv_switch_play -> {
                if (iv_switch_play.isSelected) continuePlay() else stopPlay()
                // 切换图标
                iv_switch_play.isSelected = !iv_switch_play.isSelected
            }
            // An open menu is closed first and the float is left alone. Otherwise the float
            // toggles, and presenter.removeTask runs before showFloat, which then calls
            // presenter.delay.
            R.id.button_show -> {
                if (mIsMenuFloatShow) {
                    hideMenu()
                } else {
                    if (mIsFloatShow) hideFloat() else {
                        presenter.removeTask()
                        showFloat()
                    }
                }
            }
        }
    }

    // 显示浮层
    private fun showFloat() {
        fl_float.visibility = View.VISIBLE
        mIsFloatShow = true
        presenter.delay()
    }

    override fun hideFloat() {
        fl_float.visibility = View.GONE
        mIsFloatShow = false
    }

    override fun setInitPull(b: Boolean) {
        mIsInitPull = b
    }

    // 切换横竖屏显示
    private fun switchOrientation() {
        // This only requests the new orientation. isFullScreen and the video size change later, in
        // changeSize.
        requestedOrientation = if (isFullScreen) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun onReturn() {
        if (isFullScreen) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            finish()
        }
    }

    // In either orientation an open menu closes first. A further press returns full screen to
    // portrait, or finishes the activity from portrait.
    override fun onBackPressed() {
        if (isFullScreen) {
            if (mIsMenuFloatShow){
                hideMenu()
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else if (mIsMenuFloatShow) {
            hideMenu()
        } else {
            finish()
        }
    }

    private fun showMenu() {
        ll_menu_float.visibility = View.VISIBLE
        mIsMenuFloatShow = true
    }

    private fun hideMenu() {
        ll_menu_float.visibility = View.GONE
        mIsMenuFloatShow = false
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        changeSize()
    }

    // Reads isFullScreen before flipping it. From portrait (false) the video fills the parent and
    // the flag becomes true. Coming back from full screen (true) the height is set to 200f.dp and
    // the flag becomes false.
    private fun changeSize() {
        mLivePlayer.pause()
        // 如果是竖屏，则传入200f.dp的高度
        // 给视频设置尺寸
        val layout = if (isFullScreen) {
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200f.dp.toInt())
        } else {
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        video_out.layoutParams = layout
        isFullScreen = !isFullScreen
        // A stream paused by the user stays paused.
        if (!iv_switch_play.isSelected) mLivePlayer.resume()
    }

    private fun startPlay() {
        if (mIsInitPull) {
            fl_over.visibility = View.GONE
            video_view.visibility = View.VISIBLE
            // Set directly here, and showFloat at the end sets it again and also calls
            // presenter.delay.
            mIsFloatShow = true
            presenter.vipJudge()
            // 设置播放视图
            mLivePlayer.setPlayerView(video_view)
            // 传入播放流
            if (mWLPlayUrl.isEmpty()) {
                if (this::mPlayUrl.isInitialized) {
                    when {
                        mPlayUrl.urlPlayFlv.isNotEmpty() -> mLivePlayer.startPlay(mPlayUrl.urlPlayFlv, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
                        mPlayUrl.urlPlayRtmp.isNotEmpty() -> mLivePlayer.startPlay(mPlayUrl.urlPlayRtmp, TXLivePlayer.PLAY_TYPE_LIVE_RTMP)
                        mPlayUrl.urlPlayHls.isNotEmpty() -> mLivePlayer.startPlay(mPlayUrl.urlPlayHls, TXLivePlayer.PLAY_TYPE_VOD_HLS)
                    }
                }
            } else {
                // These are substring checks, so "a.mp4?x.flv" plays as MP4. A URL that matches
                // none of them is played with the HLS type, the same as the ".hls" branch.
                when {
                    mWLPlayUrl.contains(".mp4") -> mLivePlayer.startPlay(mWLPlayUrl, TXLivePlayer.PLAY_TYPE_VOD_MP4)
                    mWLPlayUrl.contains(".flv") -> mLivePlayer.startPlay(mWLPlayUrl, TXLivePlayer.PLAY_TYPE_VOD_FLV)
                    mWLPlayUrl.contains(".hls") -> mLivePlayer.startPlay(mWLPlayUrl, TXLivePlayer.PLAY_TYPE_VOD_HLS)
                    else -> mLivePlayer.startPlay(mWLPlayUrl, TXLivePlayer.PLAY_TYPE_VOD_HLS)
                }
            }
            mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
            mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
            showFloat()
        } else {
            showToast("未获取到播放流，暂时不能播放")
        }
    }

    // Undoes startPlay's view swap: the cover shows again, the video view and float hide, and the
    // player stops.
    override fun vipStopPlay() {
        fl_over.visibility = View.VISIBLE
        video_view.visibility = View.GONE
        hideFloat()
        mLivePlayer.stopPlay(true)
    }

    // 停止播放
    private fun stopPlay() {
        // Only the player pauses; the screen and its map stay in the foreground.
        mLivePlayer.pause()
    }

    // 继续播放
    private fun continuePlay() {
        mLivePlayer.resume()
    }

    // The room id is kept in mRoomId and is also the text shown in tv_look_number.
    override fun setRoomInfo(roomInfo: RoomListItem) {
        mRoomId = roomInfo.roomid
        iv_img.setImageURI(roomInfo.photourl)
        if (roomInfo.isvip) {
            tv_vip_hint.visibility = View.VISIBLE
        } else tv_vip_hint.visibility = View.GONE
        tv_title.text = roomInfo.roomname
        tv_look_number.text = roomInfo.roomid.toString()
        tv_name.text = roomInfo.username
        tv_address.text = roomInfo.address
        initMapView(roomInfo)
    }

    override fun setUserView(data: UserInfo) {
        iv_portrait.setImageURI(data.photourl)
    }
    override fun setWLUrl(url: String) {
        mWLPlayUrl = url
    }

    override fun initLivePullView(playUrl: PlayUrl) {
        mPlayUrl = playUrl
    }

    // Turns off rotate, zoom controls and tilt, adds one marker centred on the room, and sets zoom
    // 13 before centring. Earlier markers are not removed here.
    override fun initMapView(roomInfo: RoomListItem) {
        // 初始化地图控制器对象，显示指定经纬度的地图
        val aMap = view_text_map.map
        // 关闭旋转、缩放按钮和倾斜
        aMap.uiSettings.isRotateGesturesEnabled = false
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.uiSettings.isTiltGesturesEnabled = false

        val marker = MarkerOptions()
        marker.anchor(0.5f, 0.5f)
        val latLng = LatLng(roomInfo.latitude, roomInfo.longitude)
        marker.position(latLng)
        marker.draggable(false)
        marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.ic_marker)))
        aMap.addMarker(marker)
        // 规范化地图显示级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13f))
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
    }

    // aMap.clear removes every previous marker before the new one is added, so only one marker
    // remains. The zoom is kept and only the centre moves.
    override fun loopMarker(roomInfo: RoomListItem) {
        // 初始化地图控制器对象，显示指定经纬度的地图
        val aMap = view_text_map.map
        val marker = MarkerOptions()
        marker.anchor(0.5f, 0.5f)
        val latLng = LatLng(roomInfo.latitude, roomInfo.longitude)
        marker.position(latLng)
        marker.draggable(false)
        marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.ic_marker)))
        aMap.clear()
        aMap.addMarker(marker)
        // 移动视角到标记位置
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
    }

    // The map view must get onCreate with the saved state before it is used, and its other
    // lifecycle calls are forwarded below.
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        view_text_map.onCreate(savedInstanceState)
    }

    // The player resumes on every return to the foreground, together with the map.
    override fun onResume() {
        super.onResume()
        mLivePlayer.resume()
        view_text_map.onResume()
    }

    override fun onPause() {
        super.onPause()
        mLivePlayer.pause()
        view_text_map.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view_text_map.onSaveInstanceState(outState)
    }

    // Leaves the room first, then stops the player and destroys both views and the rotation
    // listener before super.onDestroy.
    override fun onDestroy() {
        presenter.leaveRoom()
        // 停止播放
        mLivePlayer.stopPlay(true)
        video_view.onDestroy()
        view_text_map.onDestroy()
        // 停止监听屏幕旋转
        ScreenRotateTool.getInstance(this).stop()
        super.onDestroy()

    }
}
