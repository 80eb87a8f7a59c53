/*
 * Checks the local-recordings list: recording() writes a file of a given size under a date folder
 * of the video path, then each test starts the list screen and polls its RecyclerView until the
 * rows it reads are bound.
 */
package com.solriza.eartheye

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.solriza.eartheye.tool.FileTool
import com.solriza.eartheye.view.act.PlayVideoActivity
import com.solriza.eartheye.view.act.VideosActivityActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/** A recording of size bytes in the date folder day of the video folder, as LivePushActivity writes them. */
internal fun recording(day: String, name: String, size: Int = 1000) =
    File(FileTool.videoPath + day, name).apply { parentFile.mkdirs(); writeBytes(ByteArray(size)) }

/** J18: a row per date folder with its count, a tap opens its recordings; no folder yet shows the empty view. */
@RunWith(RobolectricTestRunner::class)
class LocalVideosTest {
    @Before fun setUp() = Support.reset()
    @After fun tearDown() = Support.closeAll()

    @Test
    fun emptyBeforeTheFirstRecording() {
        val a = Support.start(VideosActivityActivity::class.java)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_null).visibility)
    }

    @Test
    fun rowPerDayOpensItsRecordings() {
        recording("2024-01-01", "1704067200000.mp4")
        recording("2024-01-02", "1704153600000.mp4")
        recording("2024-01-02", "1704153700000.mp4")
        val a = Support.start(VideosActivityActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rcv)
        // One recording folder less than the item count: two date folders give 3 items, so the
        // adapter holds one row besides the folders, and position 0 is the later folder.
        Support.waitFor("the rows") { rv.adapter!!.itemCount == 3 && rv.findViewHolderForAdapterPosition(0) != null }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("2024-01-02", row.findViewById<TextView>(R.id.tv_data).text.toString())
        // The count text reflects the two recordings written into that folder.
        assertEquals("共2个片段", row.findViewById<TextView>(R.id.tv_num).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv_null).visibility)
        row.performClick()
        // Tapping a row passes its folder name to the player as the data extra.
        val play = shadowOf(a).nextStartedActivity
        assertEquals(PlayVideoActivity::class.java.name, play.component!!.className)
        assertEquals("2024-01-02", play.getStringExtra("data"))
    }

    @Test
    fun strayFileAndUnreadableRecordingLeaveTheRows() {
        // A plain file at the top of the video folder is not a date folder and must not add a row.
        File(FileTool.videoPath, "notes.txt").apply { parentFile.mkdirs(); writeText("notes") }
        val bad = recording("2024-01-03", "1704240000000.mp4")
        // The metadata retriever throws for this path; its folder must still get a row, listed
        // first as the later folder.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(bad.path), IllegalArgumentException("unreadable"))
        recording("2024-01-01", "1704067200000.mp4")
        val a = Support.start(VideosActivityActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rcv)
        // Still three items, so the stray file adds none, and the rows run newest folder first.
        Support.waitFor("the rows") { rv.adapter!!.itemCount == 3 && rv.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("2024-01-03", "2024-01-01"),
            (0..1).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_data).text.toString() })
    }
}
