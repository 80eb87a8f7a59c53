/*
 * Retrofit declaration of the app's HTTP endpoints for login and token refresh, user profiles,
 * live rooms and their stream URLs, and VIP orders and payment. Every method is a POST. Most send
 * a single form field named json that holds a JSON string built by the caller. The photo variants
 * instead send multipart data with named text parts plus one file part. Each method returns a
 * Flowable of the parsed response type, so a request is made only once something subscribes.
 */
package com.solriza.eartheye.api

import com.solriza.eartheye.dataclass.LiveRoomInfo
import com.solriza.eartheye.dataclass.LiveRoomList
import com.solriza.eartheye.dataclass.PlayUrl
import com.solriza.eartheye.dataclass.PushUrl
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.dataclass.UserData
import com.solriza.eartheye.dataclass.UserInfo
import com.solriza.eartheye.dataclass.VIPOrder
import com.solriza.eartheye.dataclass.Vip
import com.solriza.eartheye.dataclass.WechatPakageDataInfo

import io.reactivex.Flowable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * Paths have no leading slash, so Retrofit resolves them under the base URL's path. Creating the
 * service requires an RxJava 2 call adapter and a converter for these response types.
 */
interface ApiService {

    /**
     * The JSON string is URL-encoded as the value of the json form field; it is not sent as a JSON
     * body.
     */
    @FormUrlEncoded
    @POST("app/user/tokenRef")
    fun refreshToken(@Field("json") jsonStr: String): Flowable<UserData>

    @FormUrlEncoded
    @POST("app/user/login")
    fun login(@Field("json") jsonStr: String): Flowable<UserData>

    @FormUrlEncoded
    @POST("app/user/logout")
    fun logout(@Field("json") jsonStr: String): Flowable<Any>

    @FormUrlEncoded
    @POST("app/pub/randCode")
    fun sendCode(@Field("json") jsonStr: String): Flowable<Any>

    @FormUrlEncoded
    @POST("app/user/check/userEdit")
    fun editUser(@Field("json") jsonStr: String): Flowable<Any>

    /**
     * Each map entry becomes its own part, named by its key. The file part carries its own part
     * name and file name.
     */
    @Multipart
    @POST("app/user/check/userEditByPhoto")
    fun editUserByPhoto(
        @PartMap jsonStr: HashMap<String, RequestBody>,
        @Part file: MultipartBody.Part
    ): Flowable<Any>

    @FormUrlEncoded
    @POST("app/user/check/userInfo")
    fun getUserInfo(@Field("json") jsonStr: String): Flowable<UserInfo>

    @FormUrlEncoded
    @POST("app/user/userView")
    fun getUserView(@Field("json") jsonStr: String): Flowable<UserInfo>

    /**
     * Returns the same UserData type as login and refreshToken.
     */
    @Multipart
    @POST("app/user/wxOAuth")
    fun wxOAuth(
        @PartMap jsonStr: HashMap<String, RequestBody>,
        @Part file: MultipartBody.Part
    ): Flowable<UserData>

    @FormUrlEncoded
    @POST("app/live/check/addRoom")
    fun createRoom(@Field("json") jsonStr: String): Flowable<LiveRoomInfo>

    @Multipart
    @POST("app/live/check/addRoomByPhotos")
    fun createRoomByPhoto(
        @PartMap jsonStr: HashMap<String, RequestBody>,
        @Part file: MultipartBody.Part
    ): Flowable<LiveRoomInfo>

    @FormUrlEncoded
    @POST("app/live/check/roomEdit")
    fun editRoom(@Field("json") jsonStr: String): Flowable<Any>

    @Multipart
    @POST("app/live/check/roomEditByPhotos")
    fun editRoomByPhoto(
        @PartMap jsonStr: HashMap<String, RequestBody>,
        @Part file: MultipartBody.Part
    ): Flowable<Any>

    /**
     * The list is parsed directly into RoomListItem entries, unlike getRoomList, which returns a
     * LiveRoomList wrapper.
     */
    @FormUrlEncoded
    @POST("app/live/check/myRoomList")
    fun getMyRoomList(@Field("json") jsonStr: String): Flowable<List<RoomListItem>>

    @FormUrlEncoded
    @POST("app/live/check/liveUrl")
    fun getPushUrl(@Field("json") jsonStr: String): Flowable<PushUrl>

    @FormUrlEncoded
    @POST("app/live/check/playUrl")
    fun getPlayUrl(@Field("json") jsonStr: String): Flowable<PlayUrl>

    @FormUrlEncoded
    @POST("app/live/check/openLive")
    fun openLive(@Field("json") jsonStr: String): Flowable<Any>

    @FormUrlEncoded
    @POST("app/live/check/closeLive")
    fun closeLive(@Field("json") jsonStr: String): Flowable<Any>

    @FormUrlEncoded
    @POST("app/live/check/joinRoom")
    fun joinRoom(@Field("json") jsonStr: String): Flowable<Any>

    @FormUrlEncoded
    @POST("app/live/check/leaveRoom")
    fun leaveRoom(@Field("json") jsonStr: String): Flowable<Any>

    @FormUrlEncoded
    @POST("app/live/roomList")
    fun getRoomList(@Field("json") jsonStr: String): Flowable<LiveRoomList>

    @FormUrlEncoded
    @POST("app/live/roomByLoaction")
    fun getRoomListByLocation(@Field("json") jsonStr: String): Flowable<List<RoomListItem>>

    @FormUrlEncoded
    @POST("app/live/roomInfo")
    fun getRoomInfo(@Field("json") jsonStr: String): Flowable<RoomListItem>

    @FormUrlEncoded
    @POST("app/order/check/createVIPOrder")
    fun wxBuyVip(@Field("json") jsonStr: String): Flowable<VIPOrder>

    @FormUrlEncoded
    @POST("app/order/check/orderPay")
    fun wxOrderPay(@Field("json") jsonStr: String): Flowable<WechatPakageDataInfo>

    @FormUrlEncoded
    @POST("app/pub/productList")
    fun getVipList(@Field("json") jsonStr: String): Flowable<ArrayList<Vip>>

}
