/*
 * Stores two JSON records through SPTool under separate keys. One record holds the token and room
 * id, and the other holds user info, including the VIP flag. Every getter reads and parses the
 * stored string again, and returns a placeholder object when that string is empty.
 */
package com.solriza.eartheye.tool

import com.google.gson.Gson
import com.solriza.eartheye.MyApplication
import com.solriza.eartheye.dataclass.UserData
import com.solriza.eartheye.dataclass.UserInfo

/**
 * Description:保存用户的token信息以及用户是否是vip
 */
object UserMgr {

    private val ctx: MyApplication = MyApplication.app

    private const val KEY = "UserData"

    private const val INFOKEY = "UserInfo"

    fun saveUserData(user: UserData) {
        val userInfo = Gson().toJson(user)
        SPTool.put(ctx,KEY, userInfo)
    }

    private fun getUserData(): UserData {
        return if (SPTool.get(ctx, KEY, "").isNotEmpty()) {
            Gson().fromJson(SPTool.get(ctx,KEY,""),UserData::class.java)
        }else{
            UserData("",0)
        }
    }

    fun saveUserInfo(info: UserInfo) {
        val userInfo = Gson().toJson(info)
        SPTool.put(ctx,INFOKEY, userInfo)
    }

    private fun getUserInfo(): UserInfo {
        return if (SPTool.get(ctx, INFOKEY, "").isNotEmpty()) {
            Gson().fromJson(SPTool.get(ctx,INFOKEY,""),UserInfo::class.java)
        }else{
            UserInfo(-1,"","","",0,"","", 0.0,false)
        }
    }

    fun setRoomId(roomId: Int) {
        // The current token is read first, so saving a room id keeps the stored token.
        saveUserData(UserData(token,roomId))
    }

    val roomId: Int
        get() = getUserData().roomid

    val token: String
        get() = getUserData().token

    fun deleteUserData(){
        // The key is overwritten with an empty string, not removed. getUserData treats this as
        // absent and returns a placeholder with an empty token and room id 0.
        SPTool.put(ctx,KEY,"")
    }

    val userIsVip: Boolean
        get() = getUserInfo().isvip

}
