/*
 * Drives the profile-editing screen: it fills the view from a UserInfo passed in the launching
 * intent, lets the user pick a portrait from the album or camera, and picks a birthday with a
 * wheel picker limited to 1960-01-01 through today. Changes go to the server in one of two forms:
 * a multipart request carrying the photo, or a plain JSON request without it. On success it posts
 * ACTION_EDIT_USER_SUCC on RxBus, shows a toast and closes the view. Each request subscription is
 * handed to manageTask so its lifetime is tied to the presenter.
 */
package com.solriza.eartheye.presenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.solriza.eartheye.R
import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.consts.Action
import com.solriza.eartheye.contract.ModifyDataContract
import com.solriza.eartheye.dataclass.UserInfo
import com.solriza.eartheye.model.ModifyDataModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.mvp.presenter.contextEx
import com.solriza.eartheye.tool.IoMainTransformer
import com.solriza.eartheye.tool.PhotoUtil
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.dialog.BottomChoiceDialog
import com.solriza.eartheye.view.dialog.SimpleDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

class ModifyDataPresenter : BaseMvpPresenter<ModifyDataContract.IView, ModifyDataContract.IModel>(),
    ModifyDataContract.IPresenter {

    override fun registerModel() = ModifyDataModel::class.java

    /**
     * The view is filled only when the intent, its extras and the "userInfo" parcelable are all
     * present; otherwise nothing happens.
     */
    override fun getPersonalInfo(intent: Intent?) {
        intent?.extras?.run {
            getParcelable<UserInfo>("userInfo")?.let { mvpView.initUserInfo(it) }
        }
    }

    override fun modifyPortrait() {
        val res = contextEx.resources.getStringArray(R.array.choice_photo)
        val dialog = BottomChoiceDialog.newInstance(res).apply {
            // Position 0 opens the album and position 1 opens the camera; any other position does
            // nothing. Both branches cast mvpView to Activity, so the view must be an Activity.
            setOnSelectedListener { position ->
                when (position) {
                    0 -> {
                        PhotoUtil.toPhotoAlbum(mvpView as Activity)
                    }

                    1 -> {
                        // The camera branch returns the target photo file, and the view keeps it
                        // so it can later be passed to the multipart editInformation.
                        mvpView.setFile(PhotoUtil.toCameraAndGetPhotoFile(mvpView as Activity))
                    }
                }
            }
        }
        mvpView.showDialog(dialog)
    }

    override fun modifyBirth(date: String) {
        val selectedDate = Calendar.getInstance()
        // An empty value or the picker's placeholder text leaves the picker on today. Otherwise
        // the date is read as year-month-day; for example, "1990-05-12" becomes set(1990, 4, 12),
        // because Calendar months start at zero.
        if (date.isNotEmpty() && date != "请选择日期") {
            val dateArr = date.split("-")
            selectedDate.set(dateArr[0].toInt(), dateArr[1].toInt() - 1, dateArr[2].toInt())
        }
        val startDate = Calendar.getInstance()
        startDate.set(1960, 0, 1)
        // End of the range is the current moment, so no future birthday can be chosen.
        val endDate: Calendar = Calendar.getInstance()
        val pvTime = TimePickerBuilder(contextEx,
            OnTimeSelectListener { picked, v ->
                val format = SimpleDateFormat("yyyy-MM-dd")
                // The result is written as yyyy-MM-dd, the same dash-separated shape that
                // modifyBirth parses when it reopens the picker.
                mvpView.setBirthday(format.format(picked))
            })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消").setCancelColor(
                contextEx.resources.getColor(
                    R.color.c_90,
                    null
                )
            )
            .setSubmitText("确定").setSubmitColor(
                contextEx.resources.getColor(
                    R.color.c_main,
                    null
                )
            )
            .setContentTextSize(18)
            .setLineSpacingMultiplier(2f)
            .setDividerColor(
                contextEx.resources
                    .getColor(
                        R.color.c_divider,
                        null
                    )
            )
            .setTitleBgColor(
                contextEx.resources.getColor(
                    R.color.c_bg,
                    null
                )
            )
            .setRangDate(startDate, endDate)
            .setDate(selectedDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .build()
        pvTime.show()
    }

    /**
     * The JSON fields go in a map entry keyed "json", and the photo goes as a form part named
     * "file". The part uses the file's own name and is sent as image/jpg.
     */
    override fun editInformation(name: String, gender: String, birthday: String, file: File) {
        val para = getJsonStr(
            "token" to UserMgr.token,
            "nickname" to name,
            "gender" to gender,
            "birthday" to birthday
        )

        val requestParaBody = RequestBody.create(MediaType.parse("multipart/form-data"), para)
        val requestParaMap = HashMap<String, RequestBody>()
        requestParaMap["json"] = requestParaBody
        val requestFile = RequestBody.create(MediaType.parse("image/jpg"), file)
        val filePart: MultipartBody.Part =
            MultipartBody.Part.createFormData("file", file.name, requestFile)

        apiService.editUserByPhoto(
            requestParaMap,
            filePart
        )
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<Any>() {
                // Success notifies other subscribers through RxBus before the screen closes, so
                // they can react to the edited profile.
                override fun accept(data: Any) {
                    RxBus.postAction(Action.ACTION_EDIT_USER_SUCC)
                    mvpView.showToast("修改成功")
                    mvpView.finish()
                }

                override fun error(e: ApiError) {
                }
            })
            .apply(::manageTask)
    }

    /**
     * This overload carries the same fields as the multipart one but has no photo. The JSON string
     * is passed to editUser as it is.
     */
    override fun editInformation(name: String, gender: String, birthday: String) {
        val para = getJsonStr(
            "token" to UserMgr.token,
            "nickname" to name,
            "gender" to gender,
            "birthday" to birthday
        )


        apiService.editUser(para)
            .compose(IoMainTransformer.transformerFlowable())
            .subscribeWith(object : SubscriberCompat<Any>() {
                override fun accept(data: Any) {
                    RxBus.postAction(Action.ACTION_EDIT_USER_SUCC)
                    mvpView.showToast("修改成功")
                    mvpView.finish()
                }

                override fun error(e: ApiError) {
                }
            })
            .apply(::manageTask)
    }

    /**
     * requestEachCombined yields a combined result that is granted only when both camera and
     * storage permissions are granted. With isAllow false, a grant is not reported back to the
     * view, but a denial always shows the dialog.
     */
    override fun checkPermission(rxPermissions: RxPermissions, isAllow: Boolean) {
        rxPermissions.requestEachCombined(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe { permission ->
            if (permission.granted) {
                // `permission.name` is granted !
                if (isAllow) mvpView.allowPermission()
            } else {
                // Oups permission denied
                val dialog = SimpleDialog.Builder()
                    .setTitle("提示").setMessage("需要摄像头权限和存储权限，设置开启")
                    .setIsShowNegative(false)
                    .setPositiveBlock {
                        // The dialog has no negative button; its positive action opens the app's
                        // system settings so the user can turn the permissions on by hand.
                        goApplicationListSetting(contextEx)
                    }
                    .build()
                mvpView.showDialog(dialog)

            }
        }
    }
}
