/*
 * Drives the create, detail and edit room screens on Robolectric with permissions granted and a
 * last GPS fix at 39.9,116.4, then checks both the screens and the room as the server stores it.
 * Shared helpers pick the second device type in the alert-dialog picker. They also move the room's
 * point by calling the map's click listener and confirming the dialog that follows, each waiting
 * until the screen shows the change. Creating also turns vip on, picks and crops a photo through
 * answered activity results, and ends by opening the push screen. The detail screen reloads after
 * an edit-room action posted by the test, and also after a save on the edit screen.
 */
package com.solriza.eartheye

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.solriza.eartheye.api.ApiManager
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.act.CreateRoomActivity
import com.solriza.eartheye.view.act.EditRoomActivity
import com.solriza.eartheye.view.act.LivePushActivity
import com.solriza.eartheye.view.act.RoomDetailActivity
import com.solriza.eartheye.view.dialog.BottomChoiceDialog
import com.solriza.eartheye.view.dialog.SimpleDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** J11, J12, J13: creating, showing and editing one's room; the device is at 39.9,116.4. */
@RunWith(RobolectricTestRunner::class)
class RoomEditTest {
    @Before fun setUp() {
        Support.reset()
        val app = RuntimeEnvironment.getApplication()
        // Granted before any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(
            LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9; longitude = 116.4; time = 1 })
    }

    @After fun tearDown() = Support.closeAll()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Picks the second device type (车载) in the type picker. */
    private fun pickCar(a: Activity, id: Int) {
        a.click(id)
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        // Index 1 selects the second type; the positive button then confirms it.
        shadowOf(picker).clickOnItem(1)
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        Support.waitFor("type") { a.text(R.id.tv_room_type) == "车载" }
    }

    /**
     * single() throws unless exactly one fragment of type T is attached. A dialog must therefore
     * be gone before another of the same type is looked up.
     */
    private inline fun <reified T> Activity.dialog() =
        (this as android.support.v4.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** After the location fix, taps the map at lat,lng and confirms the point. */
    private fun confirmPoint(a: Activity, lat: Double, lng: Double) {
        // The address field shows the current point as lat,lng text, starting from the location
        // fix.
        Support.waitFor("address") { a.text(R.id.edt_address) == "39.9,116.4" }
        // Calls the map's click listener directly, as a tap at that point would.
        a.findViewById<MapView>(R.id.view_text_map).map.mapClickListener!!.onMapClick(LatLng(lat, lng))
        // The confirm dialog's view exists only once its fragment has been created.
        Support.waitFor { a.dialog<SimpleDialog>().view != null }
        a.dialog<SimpleDialog>().requireView().findViewById<View>(R.id.btn_positive).performClick()
        Support.waitFor("moved") { a.text(R.id.edt_address) == "$lat,$lng" }
    }

    @Test
    fun createsRoomWithPhotoThenBroadcasts() {
        Rooms.user()
        val a = Support.start(CreateRoomActivity::class.java)
        val map = a.findViewById<MapView>(R.id.view_text_map).map
        Support.waitFor("address") { a.text(R.id.edt_address) == "39.9,116.4" }
        // The first marker sits at the location fix.
        assertEquals(LatLng(39.9, 116.4), map.markers.single().position)
        confirmPoint(a, 40.0, 116.5)
        // Still one marker after confirming, so the marker is moved or replaced, not added.
        assertEquals(LatLng(40.0, 116.5), map.markers.single().position)
        a.findViewById<EditText>(R.id.edt_room_name).setText("新房间")
        pickCar(a, R.id.tv_room_type)
        a.click(R.id.switch_view)
        // Turning vip on shows a SimpleDialog. This lookup needs the point's confirm dialog to be
        // gone, since dialog() expects exactly one.
        Support.waitFor("vip hint") { a.dialog<SimpleDialog>().view != null }
        a.click(R.id.fl_add_photo)
        Support.waitFor("rows") { a.dialog<BottomChoiceDialog>().requireView().findViewById<RecyclerView>(R.id.rv_items)
            .findViewHolderForAdapterPosition(0) != null }
        // The first row of the photo choices starts an activity for a result.
        a.dialog<BottomChoiceDialog>().requireView().findViewById<RecyclerView>(R.id.rv_items)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Answers that request with an image uri, which leads to a second request, for the crop.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://media/external/images/media/7")))
        val crop = shadowOf(a).nextStartedActivityForResult.intent
        // Writes a few bytes where the crop was told to put its output, so the screen finds a file
        // there.
        File(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(byteArrayOf(-1, -40, -1, -39))
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null)
        a.click(R.id.tv_toobar_right)
        // The screen finishes after creating the room; UserMgr.roomId then holds the new id.
        Support.waitFor("created") { a.isFinishing }
        val room = Rooms.get(UserMgr.roomId)
        // B is stored for the second type, isvip follows the switch, and the point is the
        // confirmed one, not the fix.
        assertEquals(listOf("新房间", "B", "true", "40.0", "116.5"),
            listOf("roomname", "devicetype", "isvip", "latitude", "longitude").map { room[it].asString })
        assertTrue(room["photourl"].asString.endsWith(".jpg"))
        // After creation, the push screen is opened for the new room.
        val push = shadowOf(a).nextStartedActivity
        assertEquals(LivePushActivity::class.java.name, push.component!!.className)
        assertEquals(UserMgr.roomId, push.getIntExtra("roomId", 0))
    }

    @Test
    fun detailStartsAndStopsLive() {
        val token = Rooms.user().token
        // Rooms.add gives type A and latitude 31.2 by default, which the screen shows as 监控 and as
        // the marker's latitude.
        UserMgr.setRoomId(Rooms.add("我的房间", vip = true))
        val a = Support.start(RoomDetailActivity::class.java)
        Support.waitFor("room") { a.text(R.id.tv_room_name) == "我的房间" }
        assertEquals(listOf("监控", "是", "未直播", "开播"), listOf(R.id.tv_room_type, R.id.tv_is_vip, R.id.tv_status, R.id.btn).map { a.text(it) })
        assertEquals(31.2, a.findViewById<MapView>(R.id.view_text_map).map.markers.single().position.latitude, 0.0)
        // While the room is not live, the button opens another screen with the room id.
        a.click(R.id.btn)
        assertEquals(UserMgr.roomId, shadowOf(a).nextStartedActivity.getIntExtra("roomId", 0))
        // Opens the live through the API directly. The edit-room action then makes the detail
        // screen reload and show the stop label.
        ApiManager.provideApiService().openLive("{\"token\":\"$token\",\"roomid\":${UserMgr.roomId}}").blockingFirst()
        RxBus.postAction("com.solriza.eartheye.ACTION_EDIT_ROOM")
        Support.waitFor("live") { a.text(R.id.btn) == "停播" }
        a.click(R.id.btn)
        Support.waitFor("stopped") { a.text(R.id.btn) == "开播" }
        // Stopping shows the not-live text on screen, and the server stores status B.
        assertEquals(listOf("未直播", "B"), listOf(a.text(R.id.tv_status), Rooms.get(UserMgr.roomId)["status"].asString))
        // Reloads leave a single marker.
        assertEquals(1, a.findViewById<MapView>(R.id.view_text_map).map.markers.size)
    }

    @Test
    fun editFromDetailSavesAndReloads() {
        Rooms.user()
        UserMgr.setRoomId(Rooms.add("旧名"))
        val detail = Support.start(RoomDetailActivity::class.java)
        Support.waitFor("room") { detail.text(R.id.tv_room_name) == "旧名" }
        detail.click(R.id.tv_toobar_right)
        // The edit screen that the detail screen started.
        val edit = Support.next(detail)
        // The edit screen opens filled with the room's name and type.
        assertEquals(listOf("旧名", "监控"), listOf(R.id.edt_room_name, R.id.tv_room_type).map { edit.text(it) })
        edit.findViewById<EditText>(R.id.edt_room_name).setText("新名")
        // On this screen the type picker opens from the row, not the label.
        pickCar(edit, R.id.ll_room_type)
        confirmPoint(edit, 40.0, 116.5)
        edit.click(R.id.tv_toobar_right)
        Support.waitFor("saved") { edit.isFinishing }
        val room = Rooms.get(UserMgr.roomId)
        assertEquals(listOf("新名", "B", "40.0", "116.5"), listOf("roomname", "devicetype", "latitude", "longitude").map { room[it].asString })
        // The detail screen reloads after the save without the test posting any action.
        Support.waitFor("detail reloaded") { detail.text(R.id.tv_room_name) == "新名" }
        assertEquals("车载", detail.text(R.id.tv_room_type))
        assertEquals(LatLng(40.0, 116.5), detail.findViewById<MapView>(R.id.view_text_map).map.markers.single().position)
    }
}
