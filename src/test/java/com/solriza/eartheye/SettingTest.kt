/*
 * Robolectric check of the settings screen: it opens SettingActivity, reads the loop time label
 * and the save-video switch, picks a loop time from the bottom dialog and flips the switch, then
 * checks what SPTool holds and which activities two rows start. Support.reset() runs before and
 * Support.closeAll() after, so each run starts its own server and destroys the screens it opened.
 */
package com.solriza.eartheye

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.TextView
import com.solriza.eartheye.tool.SPTool
import com.solriza.eartheye.view.act.SettingActivity
import com.solriza.eartheye.view.act.StorageManagerActivity
import com.solriza.eartheye.view.act.VideosActivityActivity
import com.solriza.eartheye.view.dialog.BottomChoiceDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J16: the loop time picked in the bottom dialog and the save-video switch are stored; the rows open J17 and J18. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    @Before fun setUp() = Support.reset()
    @After fun tearDown() = Support.closeAll()

    @Test
    fun storesChoicesAndOpensStorageAndVideos() {
        val a = Support.start(SettingActivity::class.java)
        val loop = a.findViewById<TextView>(R.id.tv_loop_time)
        val switch = a.findViewById<SwitchCompat>(R.id.switch_view)
        assertEquals("3分钟", loop.text.toString())
        assertEquals(true, switch.isChecked)
        a.findViewById<View>(R.id.fl_loop_time).performClick()
        // The dialog fragment is only attached once the main looper runs its pending work, so the
        // lookup below needs this first.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails on no dialog and on more than one.
        val dialog = a.supportFragmentManager.fragments.filterIsInstance<BottomChoiceDialog>().single()
        val rv = dialog.requireView().findViewById<RecyclerView>(R.id.rv_items)
        // The stored value is the row position and not minutes: row 3 is stored as 3 and shows as
        // "10分钟".
        rv.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals(3, SPTool[a, "loopTime", 0] as Int)
        assertEquals("10分钟", loop.text.toString())
        switch.performClick()
        // The default passed is true, so this passes only if false was really written.
        assertEquals(false, SPTool[a, "isSaveVideo", true])
        a.findViewById<View>(R.id.fl_storage_manager).performClick()
        // nextStartedActivity takes the intent off the queue, so the check at 47 sees the next
        // start rather than this one.
        assertEquals(StorageManagerActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.fl_videos).performClick()
        assertEquals(VideosActivityActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
