/*
 * Screen for editing an existing room, with the presenter doing the loading, options, permission
 * checks and saving, and pushing results back through the view methods. The photo goes through
 * several steps. Tapping the photo area runs a permission check, `allowPermission` hands off to
 * `presenter.modifyPhoto`, and the gallery or camera result arrives in `onActivityResult`. That
 * result is sent on to cropping, and the crop result reloads the image and marks a new photo for
 * upload. The embedded map view gets its lifecycle calls forwarded from the matching activity
 * callbacks.
 */
package com.solriza.eartheye.view.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import com.solriza.eartheye.R
import com.solriza.eartheye.consts.RequestCode
import com.solriza.eartheye.contract.EditRoomContract
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.EditRoomPresenter
import com.solriza.eartheye.tool.PhotoUtil
import com.solriza.eartheye.viewText
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_edit_room.*
import java.io.File

class EditRoomActivity : BaseMvpAppCompatActivity<EditRoomContract.IPresenter>(), EditRoomContract.IView {
    /**
     * Becomes true only after a crop result. It decides whether saving attaches a multipart file,
     * so an unchanged photo already on the server is not uploaded again.
     */
    private var mHasPhoto = false
    /**
     * Set by the presenter through `setFile` and read only when a camera result arrives. Reading
     * it before `setFile` has run throws because it is `lateinit`.
     */
    private lateinit var mFile: File

    override fun registerPresenter(): Class<EditRoomPresenter> {
        return EditRoomPresenter::class.java
    }

    override fun initView() {
        tv_toobar_right.visibility = View.VISIBLE
        tv_toobar_right.text = "保存"

        presenter.initAMap(view_text_map.map)
    }

    override fun initData() {
        presenter.getRoomInfo(intent)
        val permissions = RxPermissions(this)
        presenter.checkPermission(permissions,false)
    }

    override fun setRoomInfo(roomInfo: RoomListItem) {
        edt_room_name.setText(roomInfo.roomname)
        tv_room_type.text = roomInfo.devicetypename
        switch_view.isChecked = roomInfo.isvip
        // An empty URL shows the add icon instead of loading an image.
        if (roomInfo.photourl.isEmpty())
            iv_add.visibility = View.VISIBLE
        else {
            iv_add.visibility = View.GONE
            iv_photo.setImageURI(roomInfo.photourl)
        }
        edt_address.setText(roomInfo.address)
    }

    override fun setFile(file: File) {
        mFile = file
    }

    override fun setRoomType(type: String) {
        tv_room_type.text = type
    }

    /**
     * Each branch either asks the presenter to act or saves. The presenter's answers come back
     * through the view callbacks.
     */
    override fun click(v: View) {
        when (v.id) {
            R.id.fl_add_photo -> {
                val permissions = RxPermissions(this)
                presenter.checkPermission(permissions, true)
            }
            R.id.tv_toobar_right -> {
                editRoom()
            }

            R.id.ll_room_type -> {
                presenter.showOptions( tv_room_type.viewText())
            }
            R.id.switch_view -> {
                // The hint is shown only when the switch is turned on. Turning it off does nothing
                // here.
                if (switch_view.isChecked) {
                    presenter.showHint()
                }
            }
        }
    }

    private fun editRoom() {
        // Without a new crop, `editRoom` is called with no file argument.
        if (mHasPhoto) {
            presenter.editRoom(edt_room_name.viewText(),tv_room_type.viewText(),switch_view.isChecked, PhotoUtil.getMultipartFile(this))
        } else {
            presenter.editRoom(edt_room_name.viewText(),tv_room_type.viewText(),switch_view.isChecked)
        }
    }

    override fun setLocationInfo(location: String) {
        edt_address.setText(location)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so neither the preview nor `mHasPhoto` changes.
        if (resultCode != Activity.RESULT_OK)
            return
        // 1000: picked from gallery, 1001: taken with camera, 1002: cropped
        when(requestCode){
            RequestCode.PHOTO -> {
                // The picked image's URI comes from the result intent and may be null.
                PhotoUtil.cropPic(this,data?.data)
            }
            RequestCode.CAMERA -> {
                // A camera result carries no URI, so the file given earlier through `setFile` is
                // turned into a content URI for cropping.
                PhotoUtil.cropPic(this,PhotoUtil.getImageContentUri(this, this.mFile))
            }
            RequestCode.SCALE_PICTURE -> {
                iv_add.visibility = View.GONE
                val imagePipeline = Fresco.getImagePipeline()
                val uri = PhotoUtil.getImgUri(this)
                //清理缓存 不清理 不更新
                imagePipeline.evictFromMemoryCache(uri)
                imagePipeline.evictFromDiskCache(uri)
                iv_photo.setImageURI(PhotoUtil.getImgUri(this), null)
                // This flag is set only here, after a successful crop.
                mHasPhoto = true
            }
        }
    }

    override fun allowPermission() {
        presenter.modifyPhoto()
    }

    override fun init(savedInstanceState: Bundle?) {
        // Passes the saved state to the map view so it can restore itself.
        view_text_map.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        view_text_map.onResume()
    }

    override fun onPause() {
        // The map is paused and destroyed before the superclass callbacks run, and it saves state
        // after the superclass does.
        view_text_map.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view_text_map.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        view_text_map.onDestroy()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_room
    }

}
