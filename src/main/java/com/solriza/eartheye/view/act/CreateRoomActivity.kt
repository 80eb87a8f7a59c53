/*
 * Room creation screen that combines an embedded map, a photo picker and a form. Permission checks
 * go through the presenter, and the allowPermission view callback asks the presenter to start
 * photo selection. Camera and gallery results arrive in onActivityResult, where they are sent to
 * cropping, and the crop result is shown in the form. Creating a room sends the name, the type and
 * the switch state, and adds the cropped photo as a multipart part only after a crop has
 * succeeded. The activity's lifecycle callbacks are forwarded to the map view.
 */
package com.solriza.eartheye.view.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import com.solriza.eartheye.R
import com.solriza.eartheye.consts.RequestCode
import com.solriza.eartheye.contract.CreateRoomContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.CreateRoomPresenter
import com.solriza.eartheye.tool.PhotoUtil
import com.solriza.eartheye.viewText
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_create_room.*
import java.io.File

/**
 * Description: 创建房间
 */

 class CreateRoomActivity : BaseMvpAppCompatActivity<CreateRoomContract.IPresenter>(), CreateRoomContract.IView{

     /**
      * This becomes true only when a crop result arrives, and it decides which createRoom overload
      * is used.
      */
     private var mHasPhoto = false
     /**
      * The camera output file is supplied through setFile. It must be set before a CAMERA result
      * arrives, because reading it earlier throws UninitializedPropertyAccessException.
      */
     private lateinit var mFile: File

    override fun registerPresenter() = CreateRoomPresenter::class.java

    override fun initView() {
        tv_toobar_right.visibility = View.VISIBLE
        tv_toobar_right.text = "创建"
        presenter.initAMap(view_text_map.map)
    }

    override fun initData() {
        val permission = RxPermissions(this)
        // The same check runs with true from the add-photo click. The presenter decides what the
        // flag changes.
        presenter.checkPermission(permission,false)
    }

    override fun setFile(file: File){
        mFile = file
    }

    override fun setRoomType(type: String){
        tv_room_type.text = type
    }


    override fun click(v: View) {
        when(v.id){
            R.id.tv_toobar_right->{
                createRoom()
            }
            R.id.fl_add_photo->{
                val permission = RxPermissions(this)
                presenter.checkPermission(permission,true)
            }
            R.id.switch_view->{
                // The hint appears only when the click leaves the switch checked. Unchecking shows
                // nothing.
                if (switch_view.isChecked) {
                    presenter.showHint()
                }
            }
            R.id.tv_room_type->{
                presenter.showOptions(tv_room_type.viewText())
            }
        }
    }

    override fun setLocationInfo(location: String) {
        edt_address.setText(location)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so any earlier photo and mHasPhoto stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RequestCode.CAMERA ->//拍照
                    PhotoUtil.cropPic(this, PhotoUtil.getImageContentUri(this, mFile))
                RequestCode.PHOTO ->//相册选图
                    PhotoUtil.cropPic(this, data?.data)
                RequestCode.SCALE_PICTURE -> {//剪切
                    iv_add.visibility = View.GONE
                    // Evicting the memory and disk cache entries for the crop URI makes Fresco
                    // load the new image, instead of showing an earlier cached image stored under
                    // that URI.
                    val imagePipeline = Fresco.getImagePipeline()
                    val uri = PhotoUtil.getImgUri(this)
                    imagePipeline.evictFromMemoryCache(uri)
                    imagePipeline.evictFromDiskCache(uri)
                    iv_photo.setImageURI(PhotoUtil.getImgUri(this),null)
                    mHasPhoto = true
                }
            }
        }
    }

    private fun createRoom(){
        if (mHasPhoto) {
            presenter.createRoom(edt_room_name.viewText(),tv_room_type.viewText(),switch_view.isChecked,PhotoUtil.getMultipartFile(this))
        }else{
            presenter.createRoom(edt_room_name.viewText(),tv_room_type.viewText(),switch_view.isChecked)
        }
    }

    override fun allowPermission() {
        presenter.modifyPhoto()
    }

    override fun init(savedInstanceState: Bundle?) {
        // The map view needs onCreate with the saved state, and the overrides below then drive it
        // through resume, pause, state saving and destroy.
        view_text_map.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        view_text_map.onResume()
    }

    override fun onPause() {
        // Pause and destroy reach the map before the superclass runs, while resume and state
        // saving reach it after.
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

    override fun getLayoutId() = R.layout.activity_create_room
}
