/*
 * Robolectric check of the storage screen with a fixed disk and one recording. It compares the
 * used, available and total sizes on screen with Formatter output, drags the seek bar and checks
 * that appMaxSize and its label follow the bar, then confirms delete all and checks that the file
 * and the used size are gone.
 */
package com.solriza.eartheye

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.text.format.Formatter
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.solriza.eartheye.tool.SPTool
import com.solriza.eartheye.view.act.StorageManagerActivity
import com.solriza.eartheye.view.dialog.SimpleDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/** J17: sizes shown, the limit dragged on the seek bar is stored as appMaxSize, delete all removes the recordings. */
@RunWith(RobolectricTestRunner::class)
class StorageManagerTest {
    @Before fun setUp() = Support.reset()
    @After fun tearDown() = Support.closeAll()

    @Test
    fun showsSizesStoresLimitAndDeletesAll() {
        // A disk of 1000 blocks, 500 free and 500 available; the sizes at 174 and 175 count them
        // as 4096-byte blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500)
        val file = recording("2024-01-01", "1704067200000.mp4", 3000)
        // The permission is granted before start, because setup() builds the screen in this call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = Support.start(StorageManagerActivity::class.java)
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        fun size(n: Long) = Formatter.formatFileSize(a, n)
        assertEquals(size(3000), text(R.id.tv_used_size))
        assertEquals(size(500 * 4096), text(R.id.tv_available_size_circle))
        assertEquals(size(1000 * 4096), text(R.id.tv_total_size_circle))
        val bar = a.findViewById<SeekBar>(R.id.seek_bar)
        assertEquals(2051, bar.max)
        assertEquals(410, bar.progress)
        // Down, move and up all fall at three quarters of the bar's width with one timestamp, a
        // tap where the thumb lands.
        val y = bar.height / 2f
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEach {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, it, bar.width * 0.75f, y, 0))
        }
        assertEquals(bar.progress, SPTool[a, "appMaxSize", 0] as Int)
        // The start progress is 410, so a value above 1000 shows the touch moved the bar.
        assertTrue(bar.progress > 1000)
        // The label reads the progress in units of 1000 bytes: a progress of 1500 shows as the
        // size of 1,500,000 bytes.
        assertEquals(size(bar.progress * 1000L), text(R.id.tv_app_max_size))
        a.findViewById<View>(R.id.tv_delete_all).performClick()
        // The confirm dialog is attached only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        a.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
            .requireView().findViewById<View>(R.id.btn_positive).performClick()
        assertFalse(file.exists())
        // After the delete, the used size must read as the size of 0 bytes, not as the old 3000.
        assertEquals(size(0), text(R.id.tv_used_size))
    }
}
