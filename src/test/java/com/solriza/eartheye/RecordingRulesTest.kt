/*
 * Checks, on Robolectric, how recordings kept as day folders of .mp4 files are listed and pruned.
 * The day list and a day's recordings both arrive ten rows at a time, newest first. A footer row
 * changes its text once the last page is in. Closing a live deletes the oldest recordings until
 * the used size fits a quota, taken either from a stored setting or from free space. Each test
 * builds its files with recording, starts a screen, and waits for the adapter to reach a row count
 * before checking it; a last test checks TimeTool's formats.
 */
package com.solriza.eartheye

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.solriza.eartheye.tool.RxBus
import com.solriza.eartheye.tool.SPTool
import com.solriza.eartheye.tool.TimeTool
import com.solriza.eartheye.view.act.MainActivity
import com.solriza.eartheye.view.act.PlayVideoActivity
import com.solriza.eartheye.view.act.VideosActivityActivity
import com.solriza.eartheye.view.adapter.BaseAdapter
import com.solriza.eartheye.view.adapter.PlayVideoAdapter
import com.solriza.eartheye.view.adapter.VideosAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import kotlin.random.Random

/** Rules under J16-J19: BaseAdapter's footer, the recordings' pages, trimming when a live closes, TimeTool. */
@RunWith(RobolectricTestRunner::class)
class RecordingRulesTest {
    @Before fun setUp() = Support.reset()
    @After fun tearDown() = Support.closeAll()

    /** The footer row after the data rows, bound as the list binds it. */
    private fun footer(rv: RecyclerView): String {
        val adapter = rv.adapter as BaseAdapter<*>
        // The footer is the row at itemCount - 1. It is created with its own view type and bound
        // at that position, so its text is what the list would show.
        val last = adapter.itemCount - 1
        val holder = adapter.onCreateViewHolder(rv, adapter.getItemViewType(last))
        adapter.onBindViewHolder(holder, last)
        return holder.itemView.findViewById<TextView>(R.id.tv_describe).text.toString()
    }

    @Test
    fun dayFoldersPageTenNewestFirst() {
        val days = (1..12).map { "2024-01-%02d".format(it) }
        // Each day d gets d % 3 + 1 recordings, so day 12 gets 1 and day 11 gets 3. They are
        // created in a seeded shuffled order, so a newest-first result cannot come from creation
        // order.
        days.shuffled(Random(7)).forEach { d -> repeat(d.takeLast(2).toInt() % 3 + 1) { recording(d, "17040672${it}0000.mp4") } }
        val a = Support.start(VideosActivityActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rcv)
        val adapter = rv.adapter as VideosAdapter
        // 11 rows are the first ten days plus the footer.
        Support.waitFor("page 1") { adapter.itemCount == 11 }
        // Days run from 12 down to 1, each paired with its recording count, for example 2024-01-12
        // with 1.
        val expected = days.reversed().map { it to it.takeLast(2).toInt() % 3 + 1 }
        assertEquals(expected.take(10), adapter.mData.map { it.date to it.num })
        assertEquals("加载更多", footer(rv))
        a.presenter.loadMore()
        // loadMore adds the two remaining days: 12 data rows plus the footer make 13.
        Support.waitFor("page 2") { adapter.itemCount == 13 }
        assertEquals(expected, adapter.mData.map { it.date to it.num })
        assertEquals("没有更多数据了", footer(rv))
    }

    @Test
    fun recordingsOfADayPageTenNewestFirst() {
        // Names 1704067210000.mp4 to 1704067221000.mp4 all have the same length, so their text
        // order is also their time order.
        val names = (10..21).map { "17040672${it}000.mp4" }
        names.shuffled(Random(7)).forEach { recording("2024-01-01", it) }
        val a = Support.start(PlayVideoActivity::class.java, Intent().putExtra("data", "2024-01-01"))
        val rv = a.findViewById<RecyclerView>(R.id.rcv)
        val adapter = rv.adapter as PlayVideoAdapter
        Support.waitFor("page 1") { adapter.itemCount == 11 }
        assertEquals(names.reversed().take(10), adapter.mData.map { it.date })
        assertEquals("加载更多", footer(rv))
        a.presenter.loadMore()
        Support.waitFor("page 2") { adapter.itemCount == 13 }
        assertEquals(names.reversed(), adapter.mData.map { it.date })
        assertEquals("没有更多数据了", footer(rv))
    }

    @Test
    fun closingALiveTrimsOldestFirstToTheQuota() {
        val external = Environment.getExternalStorageDirectory()
        // Gives external storage a known block count and free-block count, so the free-space
        // reading used later has fixed values.
        ShadowStatFs.registerStats(external, 100000, 50000, 50000)
        // Created out of time order. Of these three, 1704067200000 and 1704067300000 are the two
        // oldest of all five recordings.
        val old = listOf("1704067300000", "1704067200000", "1704067400000").map { recording("2024-01-01", "$it.mp4") }
        val new = listOf("1704153600000", "1704153700000").map { recording("2024-01-02", "$it.mp4") }
        Support.login("13900000319")
        val main = Support.start(MainActivity::class.java)
        // appMaxSize 4 allows 4000 bytes: 5000 used loses the two oldest
        SPTool.put(main, "appMaxSize", 4)
        RxBus.postAction("com.solriza.eartheye.ACTION_CLOSE_LIVE")
        // Runs the main looper so the close action has been handled before the files are checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Five 1000-byte files exceed the 4000 quota. Removing 1704067200000, then 1704067300000,
        // leaves 3000.
        assertEquals(listOf(false, false, true, true, true), (old + new).map { it.exists() })
        // no limit stored: 20% of 8192 free bytes allows 1638
        SPTool.put(main, "appMaxSize", 0)
        ShadowStatFs.registerStats(external, 100000, 2, 2)
        RxBus.postAction("com.solriza.eartheye.ACTION_CLOSE_LIVE")
        shadowOf(Looper.getMainLooper()).idle()
        // Of the 3000 bytes left, 1704067400000 and then 1704153600000 are deleted, leaving 1000,
        // which is under 1638.
        assertEquals(listOf(false, false, false, false, true), (old + new).map { it.exists() })
        // a quota past the free space: all goes and the trimming ends, so the next close trims again
        SPTool.put(main, "appMaxSize", 20)
        for (day in listOf("2024-01-03", "2024-01-04")) {
            // The same file name goes into a new day folder each round. The second check passes
            // only if the second close deleted it as well.
            val late = recording(day, "1704240000000.mp4")
            RxBus.postAction("com.solriza.eartheye.ACTION_CLOSE_LIVE")
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(false, late.exists())
        }
    }

    @Test
    fun timeFormats() {
        // 2500 ms is shown as 00:03, and 3600000 ms as 60:00, so minutes are not carried into
        // hours.
        assertEquals(listOf("00:00", "00:03", "01:01", "60:00"), listOf(0, 2500, 61000, 3600000).map { TimeTool.stringForTime(it) })
        // Converting a date text to a stamp and back gives the same text.
        assertEquals("2024-01-02 03:04:05", TimeTool.stampToDate(TimeTool.dateToStamp("2024-01-02 03:04:05")))
        assertTrue(TimeTool.date, TimeTool.date.matches(Regex("\\d{4}-\\d\\d-\\d\\d")))
        // dateTime joins the date and the time with an underscore.
        assertTrue(TimeTool.dateTime, TimeTool.dateTime.matches(Regex("\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d")))
        // timeStampStr is the current time in milliseconds, checked to within a minute.
        assertTrue(Math.abs(TimeTool.timeStampStr.toLong() - System.currentTimeMillis()) < 60_000)
    }
}
