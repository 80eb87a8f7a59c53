/*
 * Drives the personal page: each action either opens another screen through mvpView.goActivity,
 * some gated on UserMgr.roomId, or calls the API and pushes the result to the view. setup
 * subscribes to RxBus so that profile edits and payments reload the user info, and a live close
 * triggers the storage check. That check, closeLive, computes a size limit and hands off to
 * deleteF, which removes one file or folder and calls closeLive again, so the two alternate until
 * the limit is met. mUserInfo is filled only by requestUserInfo and read by
 * gotoModifyDataActivity.
 */
package com.solriza.eartheye.presenter

import android.os.Bundle
import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.consts.Action
import com.solriza.eartheye.consts.Num
import com.solriza.eartheye.contract.PersonalContract.IModel
import com.solriza.eartheye.contract.PersonalContract.IPresenter
import com.solriza.eartheye.contract.PersonalContract.IView
import com.solriza.eartheye.dataclass.UserInfo
import com.solriza.eartheye.model.PersonalModel
import com.solriza.eartheye.mvp.presenter.BaseMvpPresenter
import com.solriza.eartheye.mvp.presenter.contextEx
import com.solriza.eartheye.tool.FileTool
import com.solriza.eartheye.tool.IoMainTransformer
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.SPTool
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.act.AboutAppActivity
import com.solriza.eartheye.view.act.BuyVipActivity
import com.solriza.eartheye.view.act.CreateRoomActivity
import com.solriza.eartheye.view.act.LivePushActivity
import com.solriza.eartheye.view.act.LoginActivity
import com.solriza.eartheye.view.act.ModifyDataActivity
import com.solriza.eartheye.view.act.RoomDetailActivity
import com.solriza.eartheye.view.act.SettingActivity
import com.solriza.eartheye.view.act.WithdrawalActivity
import java.io.File

class PersonalPresenter : BaseMvpPresenter<IView,IModel>(),IPresenter{

    private lateinit var mUserInfo : UserInfo

    override fun registerModel(): Class<out IModel>? = PersonalModel::class.java

    override fun gotoMyLiveRoomLive() {
        // A roomId of 0 is treated as having no room, so a toast is shown instead of opening the
        // room detail.
        if (UserMgr.roomId == 0){
            mvpView.showToast("您还没有直播间")
            return
        }
        mvpView.goActivity(RoomDetailActivity::class.java)
    }

    override fun setup() {
        // The edit and WeChat pay events both reload the user info so the view shows the new data.
        manageTask(
            RxBus.toObservableIntent {
                when(it.action){
                    Action.ACTION_EDIT_USER_SUCC ->{
                        requestUserInfo()
                    }
                    Action.ACTION_WECHAT_PAY_SUCC -> {
                        requestUserInfo()
                    }
                    Action.ACTION_CLOSE_LIVE->{
                        closeLive()
                    }
                }
            }
        )
    }
    /**
     * 监测本地存储大小，及时清理本地内存
     */
    private fun closeLive(){
        var fileSize = 0L
        fileSize = FileTool.getVideoPathSizeNum()
        // An appMaxSize of 0 means no setting, so the limit falls back to 20% of free external
        // storage, e.g. 1000 free gives 200; otherwise the stored value is multiplied by
        // Num.RADIX.
        var maxSize = if (SPTool.get(contextEx,"appMaxSize",0) == 0){
            (FileTool.availableExternalMemorySizeNum * 0.2).toLong()
        }else{
            SPTool.get(contextEx,"appMaxSize",0).toLong() * Num.RADIX
        }

        // Cleanup runs when the stored videos reach the limit, e.g. 250 against a limit of 200, or
        // when the room left under the limit is at least the free space itself.
        if (maxSize - fileSize >= FileTool.availableExternalMemorySizeNum || fileSize >= maxSize){
            deleteF()
        }
    }

    /**
     * Deletes one entry per call and recurses while the limits from closeLive still hold and the
     * video folder is there. Sizes are re-read on each call.
     */
    private fun deleteF(){
        var directory = File(FileTool.videoPath)
        if (directory.exists()) {
            // Oldest entry first: delete its first video, or the entry itself when empty
            var subdirectories = directory.listFiles()
            // File's natural order compares path names, so index 0 is the lexicographically first
            // entry.
            subdirectories.sort()
            if (subdirectories.size > 0){
                var subFiles = subdirectories[0].listFiles()
                subFiles.sort()
                if (subFiles.size > 0){
                    FileTool.deleteFile(subFiles[0].absolutePath)
                }else{
                    FileTool.deleteDirectory(subdirectories[0].absolutePath)
                }
            }else{
                // With no entries left, the video folder itself is removed, so a following deleteF
                // finds no folder and stops.
                FileTool.deleteDirectory(directory.absolutePath)
            }
            // Re-checks the limits after each single deletion, which is what repeats the cleanup.
            closeLive()
        }
    }


    override fun gotoSetting() {
        mvpView.goActivity(SettingActivity::class.java)
    }

    override fun logout() {
        val jsonStr = getJsonStr("token" to  UserMgr.token)
        manageTask(
            apiService.logout(jsonStr)
                .compose(IoMainTransformer.transformerFlowable())
                .subscribeWith(object : SubscriberCompat<Any>(){
                    // Only on success are local user data cleared, the login screen opened and
                    // ACTION_LOGOUT broadcast; on failure nothing changes.
                    override fun accept(data: Any) {
                        UserMgr.deleteUserData()
                        toLogin()
                        RxBus.postAction(Action.ACTION_LOGOUT)
                    }

                    override fun error(e: ApiError) {
                    }
                })
        )
    }

    private fun toLogin(){
        mvpView.goActivity(LoginActivity::class.java)
    }

    override fun gotoWithdrawalActivity() {
        mvpView.goActivity(WithdrawalActivity::class.java)
    }

    override fun gotoPushLiveActivity() {
        // Without a room the user must create one first; otherwise streaming starts with the room
        // id in the extras.
        if (UserMgr.roomId == 0){
            mvpView.goActivity(CreateRoomActivity::class.java)
        }else{
            mvpView.goActivity(LivePushActivity::class.java, Bundle().apply {
                putInt("roomId", UserMgr.roomId)
            })
        }

    }

    override fun gotoBillActivity() {

    }

    override fun gotoAboutApp() {
        mvpView.goActivity(AboutAppActivity::class.java)
    }

    override fun gotoBuyMemberActivity() {
        mvpView.goActivity(BuyVipActivity::class.java, Bundle().apply {
            putInt("uid", 0)
        })
    }

    /**
     * mUserInfo is set only by a successful requestUserInfo; until then this does nothing.
     */
    override fun gotoModifyDataActivity() {
        if (!::mUserInfo.isInitialized) return
        mvpView.goActivity(ModifyDataActivity::class.java , Bundle().apply {
            putParcelable("userInfo", mUserInfo)
        })
    }

    override fun requestUserInfo() {
        val jsonStr = getJsonStr("token" to UserMgr.token)
        manageTask(
            apiService.getUserInfo(jsonStr)
                .compose(IoMainTransformer.transformerFlowable())
                .subscribeWith(object : SubscriberCompat<UserInfo>(){
                    override fun accept(data: UserInfo) {
                        // Storing the result here is what lets gotoModifyDataActivity pass the
                        // user info along.
                        mUserInfo = data
                        UserMgr.saveUserInfo(data)
                        mvpView.setUserInfo(data)
                    }

                    override fun error(e: ApiError) {

                    }
                })
        )
    }


}
