package com.solriza.eartheye

import android.os.Bundle
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solriza.eartheye.api.ApiManager
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.tool.Tool
import com.solriza.eartheye.tool.UserMgr
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Rooms on the server stand-in for the room tests: made through the app's API, read back over HTTP. */
internal object Rooms {
    private var phone = 13700000000L

    /** Logs a new user in (stored as the app stores it). */
    fun user() = Support.login((++phone).toString())

    /** Adds a room for the logged-in user; answers its id. */
    fun add(name: String, type: String = "A", lat: Double = 31.2, lng: Double = 121.5, vip: Boolean = false): Int =
        ApiManager.provideApiService().createRoom("{\"token\":\"${UserMgr.token}\",\"roomname\":\"$name\"," +
            "\"devicetype\":\"$type\",\"latitude\":$lat,\"longitude\":$lng,\"isvip\":$vip,\"deviceno\":\"\"}")
            .blockingFirst().roomid

    /** The room as the server stores it (the app's RoomListItem fields plus viewers). */
    fun get(id: Int): JsonObject {
        val c = URL(Tool.baseUrl + "app/live/roomInfo").openConnection() as HttpURLConnection
        c.doOutput = true
        c.outputStream.use { it.write(("json=" + URLEncoder.encode("{\"roomid\":$id}", "UTF-8")).toByteArray()) }
        return c.inputStream.use { JsonParser().parse(it.reader()).asJsonObject.getAsJsonObject("data") }
    }

    fun item(id: Int): RoomListItem = ApiManager.provideApiService().getRoomInfo("{\"roomid\":$id}").blockingFirst()

    /** The extras a room screen is opened with. */
    fun extras(id: Int) = Bundle().apply { putParcelable("roomInfo", item(id)) }
}
