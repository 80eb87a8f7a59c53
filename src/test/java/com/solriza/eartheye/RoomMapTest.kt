/*
 * Checks on Robolectric the main screen's map, given a GPS fix at 43.8,87.6. It must show a marker
 * only for the room near that fix, not for one in the opposite hemisphere, and must replace its
 * markers when refreshed. Clicking a marker must open the live pull screen for that marker's room.
 */
package com.solriza.eartheye

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import com.amap.api.maps.MapView
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.view.act.LivePullActivity
import com.solriza.eartheye.view.act.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J5: the map shows markers for the rooms in view around the user's position; a marker opens its room. */
@RunWith(RobolectricTestRunner::class)
class RoomMapTest {
    @Before fun setUp() = Support.reset()
    @After fun tearDown() = Support.closeAll()

    @Test
    fun markersForRoomsInViewOpenTheRoom() {
        Rooms.user()
        // About 0.01 degrees from the fix.
        val near = Rooms.add("近处", lat = 43.81, lng = 87.62)
        Rooms.add("远处", lat = -43.81, lng = -87.62)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 43.8; longitude = 87.6; time = 1 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val main = Support.start(MainActivity::class.java)
        val map = main.findViewById<MapView>(R.id.view_map).map
        Support.waitFor("marker") { map.markers.any { it.position.latitude == 43.81 } }
        assertTrue(map.markers.none { it.position.latitude == -43.81 })
        // single() also proves that the far room added no marker.
        val first = map.markers.single()
        main.findViewById<View>(R.id.iv_refresh).performClick()
        // Compares by identity, not position: the reload must put a new marker object in place of
        // the old one.
        Support.waitFor("reload") { map.markers.none { it === first } }
        // The click listener is called directly with the one remaining marker.
        map.markerClickListener!!.onMarkerClick(map.markers.single())
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LivePullActivity::class.java.name, intent.component!!.className)
        assertEquals(near, intent.getParcelableExtra<RoomListItem>("roomInfo")!!.roomid)
    }
}
