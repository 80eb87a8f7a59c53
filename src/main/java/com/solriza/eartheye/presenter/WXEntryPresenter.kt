/*
 * Drives a WeChat login from an authorization code to a saved user. Each step runs in an OkHttp
 * callback that starts the next one. First the code is exchanged for an openid and access token,
 * then the user profile is fetched, the avatar is downloaded, and openid, nickname, device serial
 * and avatar file are uploaded through apiService. The download runs on a FileDownloadRun thread
 * that is given this presenter as its DownloadListener. mOpenId and json are set in the earlier
 * callbacks and read in onFinish. Failures lead to loginFailed, and success saves UserData and
 * posts ACTION_WECHAT_LOGIN on RxBus.
 */
package com.solriza.eartheye.presenter

import android.text.TextUtils

import com.solriza.eartheye.api.DownloadListener
import com.solriza.eartheye.api.FileDownloadRun
import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.consts.Action
import com.solriza.eartheye.contract.WXEntryContract
import com.solriza.eartheye.dataclass.UserData
import com.solriza.eartheye.model.WXEntryModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.tool.IoMainTransformer
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.ToastTool
import com.solriza.eartheye.tool.Tool
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.wxapi.WXApi

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

class WXEntryPresenter : BaseMvpPresenter<WXEntryContract.IView, WXEntryContract.IModel>(), WXEntryContract.IPresenter, DownloadListener {

    /**
     * Set from the token response before the profile request starts, and read in onFinish; it is
     * lateinit, so reading it before that throws.
     */
    private lateinit var mOpenId: String
    /**
     * Holds the whole profile response; it is assigned before the avatar download starts so
     * onFinish can read the nickname from it.
     */
    private lateinit var json: JSONObject

    override fun registerModel(): Class<WXEntryModel> {
        return WXEntryModel::class.java
    }

    /**
     * The request URL uses the base from the system property wechat.oauthUrl, or its built-in
     * default, with the app id and secret from WXApi; the call returns at once and the result
     * arrives on an OkHttp thread.
     */
    override fun getAccessToken(code: String) {
        val client = OkHttpClient()
        val url =
            System.getProperty("wechat.oauthUrl", "https://api.weixin.qq.com/") + "sns/oauth2/access_token?appid=" + WXApi.getAppID() + "&secret=" + WXApi.getSecret() + "&code=" + code + "&grant_type=authorization_code"
        val request = Request.Builder().url(url).get().build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                try {
                    val json = JSONObject(response.body()?.string())
                    // getString throws JSONException when the key is absent, for example on an
                    // error reply without openid, and the catch turns that into loginFailed.
                    mOpenId = json.getString("openid")
                    val accessToken = json.getString("access_token")
                    // If either value is empty the chain simply stops here, without loginFailed.
                    if (!TextUtils.isEmpty(mOpenId) && !TextUtils.isEmpty(accessToken)) {
                        getWXUserInfo(mOpenId, accessToken)
                    }
                } catch (e: Exception) {
                    loginFailed()
                }

            }

            override fun onFailure(call: Call, e: IOException) {
                loginFailed()
            }
        })
    }

    private fun getWXUserInfo(openid: String, accessToken: String) {
        val client = OkHttpClient()
        val url = System.getProperty("wechat.oauthUrl", "https://api.weixin.qq.com/") + "sns/userinfo?access_token=$accessToken&openid=$openid"
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                try {
                    val jsonObject = JSONObject(response.body()?.string())
                    // The nickname must be present before the user info is kept
                    jsonObject.getString("nickname")
                    // A missing nickname or headimgurl throws, so either one goes to loginFailed.
                    val headerUrl = jsonObject.getString("headimgurl")
                    json = jsonObject
                    // An empty avatar URL is treated as a failed login instead of uploading
                    // without a picture.
                    if (!TextUtils.isEmpty(headerUrl)) {
                        fileDownload(headerUrl)
                    } else loginFailed()
                } catch (e: Exception) {
                    loginFailed()
                }
            }
            override fun onFailure(call: Call, e: IOException) = loginFailed()
        })
    }

    /**
     * Download errors reported through DownloadListener end the login the same way as network
     * errors.
     */
    override fun onError(msg: String) = loginFailed()

    // The OkHttp and download callbacks run off the main thread.
    private fun loginFailed() {
        // scheduleDirect posts the toast to the main looper, so this can be called from any
        // callback thread.
        AndroidSchedulers.mainThread().scheduleDirect { ToastTool.toast("微信登录失败") }
    }

    /**
     * Download progress is not shown.
     */
    override fun onProgress(p: Int) { }

    /**
     * path is the local avatar file written by the download; the upload sends it together with the
     * profile fields.
     */
    override fun onFinish(path: String) {
        if (json != null) {
            //获取用户昵称
            val file = File(path)
            val nickname = json.getString("nickname")
            // This local json shadows the field from here on; it is the string sent as the "json"
            // part.
            val json = getJsonStr("openid" to mOpenId, "nickname" to nickname, "deviceno" to Tool.serialNumber)
            val jsonBody = RequestBody.create(MediaType.parse("multipart/form-data"), json)
            // The avatar goes under the form field "file" with its local file name and media type
            // image/jpg.
            val body = RequestBody.create(MediaType.parse("image/jpg"), file)
            val filePart = MultipartBody.Part.createFormData("file", file.name, body)
            val maps = HashMap<String, RequestBody>()
            maps["json"] = jsonBody
            // The transformer runs the request on the io scheduler and delivers the result on the
            // main thread, so accept runs on the main thread.
            apiService.wxOAuth(maps, filePart).compose(IoMainTransformer.transformerFlowable<UserData>()).subscribeWith(object :SubscriberCompat<UserData>(){
                override fun accept(data: UserData) {
                    UserMgr.saveUserData(data)
                    RxBus.postAction(Action.ACTION_WECHAT_LOGIN)
                }

                // An API error ends the flow here without calling loginFailed.
                override fun error(e: ApiError) { }
            })
        }
    }

    private fun fileDownload(url: String) {
        val client = OkHttpClient()
        val request = Request.Builder().url(url).get().build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A null body returns without loginFailed.
                    val body = response.body() ?: return
                    // The open body is handed to FileDownloadRun on a new thread, so it is not
                    // closed here.
                    Thread(FileDownloadRun(body, this@WXEntryPresenter)).start()
                } else {
                    // Closing the rejected response releases its connection before the failure is
                    // reported.
                    response.close()
                    loginFailed()
                }
            }

            override fun onFailure(call: Call, e: IOException) = loginFailed()
        })
    }
}
