/*
 * Runs a camera live-push screen built on the Tencent TXLivePusher. initData asks the presenter to
 * check permissions. allowPermission then opens the live session from the intent and builds the
 * pusher and its camera preview. setPushUrl starts pushing and then calls saveVideo, which records
 * locally and starts the presenter's interval. Every use of mLivePusher needs allowPermission to
 * have run first, because an unassigned lateinit field throws when it is read.
 */
package com.solriza.eartheye.view.act

import android.widget.ImageView
import android.widget.TextView
import android.view.View

import com.solriza.eartheye.R
import com.solriza.eartheye.consts.Action
import com.solriza.eartheye.contract.LivePushContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.LivePushPresenter
import com.solriza.eartheye.tool.FileTool
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.SPTool
import com.solriza.eartheye.tool.TimeTool
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView

class LivePushActivity : BaseMvpAppCompatActivity<LivePushContract.IPresenter>(),
    LivePushContract.IView {
    override fun registerPresenter() = LivePushPresenter::class.java

    override fun initData() {
        presenter.checkPermission(RxPermissions(this@LivePushActivity))
        presenter.setup()
    }

    override fun initView() {
        presenter.setTime()

    }

    /**
     * The config is applied before the preview starts in pusher_tx_cloud_view, and switchCamera
     * flips the camera once right after the preview begins.
     */
    override fun allowPermission() {
        presenter.openLive(intent)
        mLivePushConfig = TXLivePushConfig()
        mLivePushConfig.setHomeOrientation(0)
        mLivePushConfig.setPauseFlag(2)
        mLivePusher = TXLivePusher(this@LivePushActivity)
        mLivePusher.setConfig(mLivePushConfig)
        mLivePusher.setRenderRotation(90)
        val videoView = findViewById<TXCloudVideoView>(R.id.pusher_tx_cloud_view)
        mLivePusher.startCameraPreview(videoView)
        mLivePusher.switchCamera()

    }

    /**
     * Any running recording is stopped first, so each call starts a new file named videoSavePath
     * plus the timestamp string plus .mp4. The isSaveVideo preference defaults to true; when it is
     * false, nothing records and presenter.interval is not called.
     */
    override fun saveVideo() {
        mLivePusher.stopRecord()
        if (SPTool.get(this@LivePushActivity, "isSaveVideo", true)) {
            val ret = mLivePusher.startRecord(FileTool.videoSavePath + TimeTool.timeStampStr + ".mp4")
            // on -2, stop and restart the recording without a path
            if (ret == -2) {
                mLivePusher.stopRecord()
                mLivePusher.startRecord(null)
            }
            presenter.interval()
        }
    }

    override fun setTime(time: String) {
        findViewById<TextView>(R.id.tv_time).text = time
    }

    override fun setPushUrl(pushUrl: String?) {
        // A null URL stays null; otherwise surrounding spaces are trimmed. A -5 result only shows
        // a toast, and saveVideo runs whatever the result.
        val ret = mLivePusher.startPusher(pushUrl?.trim())
        if (ret == -5) {
            showToast("推流失败")
        }
        saveVideo()
    }

    override fun getLayoutId() = R.layout.activity_live_push

    override fun click(v: View) {
        when (v.id) {
            R.id.iv_share -> presenter.share()
            R.id.iv_setting ->  goActivity(SettingActivity::class.java)
            R.id.btn_switch_mic -> switchMic()
            R.id.iv_switch_camera -> mLivePusher.switchCamera()

        }
    }
    /**
     * Toggles the iv_mic selection and mutes while it is selected: the first press selects and
     * mutes, the second deselects and unmutes.
     */
    private fun switchMic() {
        findViewById<ImageView>(R.id.iv_mic).isSelected = !findViewById<ImageView>(R.id.iv_mic).isSelected
        if (findViewById<ImageView>(R.id.iv_mic).isSelected) {
            mLivePusher.setMute(true)
        } else {

            mLivePusher.setMute(false)
        }
    }

    override fun onDestroy() {
        // After a denied permission no pusher was made and nothing was opened. Otherwise recording
        // and push stop before closeLive and the preview release, and the close action is posted
        // last.
        if (!::mLivePusher.isInitialized) return super.onDestroy()
        mLivePusher.stopRecord()
        mLivePusher.stopPusher()
        presenter.closeLive()
        mLivePusher.stopCameraPreview(true)
        RxBus.postAction(Action.ACTION_CLOSE_LIVE)
        super.onDestroy()
    }

    /**
     * Both fields are assigned only in allowPermission, which is why onDestroy checks
     * isInitialized.
     */
    private lateinit var mLivePushConfig: TXLivePushConfig
    private lateinit var mLivePusher: TXLivePusher
}
