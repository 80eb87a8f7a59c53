/*
 * Edits the user's nickname, gender, birthday and portrait by handing view input to the presenter
 * and showing what it calls back with. initData checks permissions and asks for the current info
 * from the launching intent, which arrives through initUserInfo. Gallery and camera results are
 * sent on to cropping. The finished crop is shown and marked in mHasPhoto. Confirm sends name,
 * gender code and birthday text, and adds the cropped image only after a crop has finished.
 */
package com.solriza.eartheye.view.act

import android.app.Activity
import android.content.Intent
import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import com.solriza.eartheye.R
import com.solriza.eartheye.consts.RequestCode
import com.solriza.eartheye.contract.ModifyDataContract
import com.solriza.eartheye.dataclass.UserInfo
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.ModifyDataPresenter
import com.solriza.eartheye.tool.PhotoUtil
import com.solriza.eartheye.viewText
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_modify_data.*
import java.io.File

class ModifyDataActivity : BaseMvpAppCompatActivity<ModifyDataContract.IPresenter>(),
    ModifyDataContract.IView {

    override fun registerPresenter(): Class<ModifyDataPresenter> {
        return ModifyDataPresenter::class.java
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so a dropped pick or crop leaves mHasPhoto and
        // the shown portrait unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // picture picked from the gallery
                RequestCode.PHOTO -> {
                    // The picked Uri may be null when the result carries no data, and it is passed
                    // on as is.
                    PhotoUtil.cropPic(this@ModifyDataActivity, data?.data)
                }
                // picture taken with the camera into mFile
                RequestCode.CAMERA -> {
                    // mFile must have been set through setFile before this result arrives, or
                    // reading the lateinit property throws.
                    PhotoUtil.cropPic(this@ModifyDataActivity, PhotoUtil.getImageContentUri(this@ModifyDataActivity, mFile))
                }
                // cropped picture ready
                RequestCode.SCALE_PICTURE -> {
                    val imagePipeline = Fresco.getImagePipeline()
                    val uri = PhotoUtil.getImgUri(this@ModifyDataActivity)
                    // Each crop is read from the same getImgUri location, so both Fresco caches
                    // are cleared to keep a previous portrait from being shown again.
                    imagePipeline.evictFromMemoryCache(uri)
                    imagePipeline.evictFromDiskCache(uri)
                    iv_portrait.setImageURI(PhotoUtil.getImgUri(this@ModifyDataActivity), null)
                    // Only this branch lets confirm attach the image file.
                    mHasPhoto = true
                }
            }
        }
    }

    override fun setFile(file: File) {
        mFile = file
    }

    /**
     * Target of the camera capture, supplied through setFile.
     */
    lateinit var mFile: File
    private var mHasPhoto: Boolean = false
    /**
     * Gender code sent on confirm, "M" or "F", set by initUserInfo or the gender rows; it is empty
     * only until one of them runs.
     */
    private var mGender: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_data
    }

    override fun initData() {
        // The false flag marks this startup check, unlike the portrait tap, which passes true.
        presenter.checkPermission(RxPermissions(this@ModifyDataActivity), false)
        presenter.getPersonalInfo(intent)
    }

    /**
     * Runs once permissions are granted and moves on to choosing a new portrait.
     */
    override fun allowPermission() {
        presenter.modifyPortrait()
    }

    override fun click(v: View) {
        when (v.id) {
            R.id.ll_man -> {
                iv_man.isSelected = true
                iv_woman.isSelected = false
                mGender = "M"
            }
            R.id.ll_woman -> {
                iv_man.isSelected = false
                iv_woman.isSelected = true
                mGender = "F"
            }
            R.id.btn_confirm -> {
                // Without a finished crop the overload without a file is used, so no portrait is
                // sent.
                if (mHasPhoto) {
                    presenter.editInformation(edt_name.viewText(), mGender, tv_birthday.viewText(), PhotoUtil.getMultipartFile(this@ModifyDataActivity))
                } else {
                    presenter.editInformation(edt_name.viewText(), mGender, tv_birthday.viewText())
                }
            }
            R.id.fl_date_birth -> {
                presenter.modifyBirth(tv_birthday.viewText())
            }
            R.id.ll_portrait -> {
                presenter.checkPermission(RxPermissions(this@ModifyDataActivity), true)
            }
        }
    }

    override fun setBirthday(format: String) {
        tv_birthday.text = format
    }

    override fun initUserInfo(userInfo: UserInfo) {
        edt_name.setText(userInfo.nickname)
        // An empty gender preselects the man, and confirm sends what is shown.
        if (userInfo.gender.isEmpty()) {
            iv_man.isSelected = true
            mGender = "M"
        } else if (userInfo.gender == "M") {
            iv_man.isSelected = true
            iv_woman.isSelected = false
            mGender = "M"
        } else {
            iv_woman.isSelected = true
            iv_man.isSelected = false
            mGender = "F"
        }
        tv_birthday.text = userInfo.birthday
        iv_portrait.setImageURI(userInfo.photourl)
    }
}
