/*
 * Exercises the main screen and personal page. mainAs logs in by phone number, starts the main
 * screen and waits until the name label shows the default name built from the number's last four
 * digits, so each test begins with user info loaded. The tests then check tab and pager syncing,
 * the double back press, the screens each entry opens, logout invalidating the token on the
 * server, a failed info load, and the expiry path for an unknown token.
 */
package com.solriza.eartheye

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.ApiManager
import com.solriza.eartheye.dataclass.UserData
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.act.AboutAppActivity
import com.solriza.eartheye.view.act.BuyVipActivity
import com.solriza.eartheye.view.act.CreateRoomActivity
import com.solriza.eartheye.view.act.LoginActivity
import com.solriza.eartheye.view.act.MainActivity
import com.solriza.eartheye.view.act.ModifyDataActivity
import com.solriza.eartheye.view.act.SettingActivity
import com.solriza.eartheye.view.act.WithdrawalActivity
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
import org.robolectric.shadows.ShadowToast

/** Main with its personal page, logged in as mobile; waits until the page shows the user. */
internal fun mainAs(mobile: String): MainActivity {
    Support.login(mobile)
    val main = Support.start(MainActivity::class.java)
    // For 13800000004 the expected label is 用户 followed by 0004.
    Support.waitFor("user info") { main.findViewById<TextView>(R.id.tv_user_name).text == "用户" + mobile.takeLast(4) }
    return main
}

internal fun clickView(a: android.app.Activity, id: Int) = a.findViewById<View>(id).performClick()

/** J4 Main, J8 personal page, J22 withdrawal, J23 session expiry. */
@RunWith(RobolectricTestRunner::class)
class MainTest {
    @Before fun setUp() = Support.reset()
    @After fun tearDown() = Support.closeAll()

    @Test
    fun tabsFollowPagesAndBackTwiceExits() {
        val main = mainAs("13800000004")
        val pager = main.findViewById<ViewPager>(R.id.vp_container)
        // The tabs must mirror the pager both ways: clicking a tab moves the pager, and setting
        // currentItem selects the matching tab.
        val tabs = listOf(R.id.tv_tab_one, R.id.tv_tab_two, R.id.tv_tab_three).map { main.findViewById<View>(it) }
        assertEquals(3, pager.adapter!!.count)
        assertEquals(listOf(true, false, false), tabs.map { it.isSelected })
        tabs[2].performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(listOf(false, false, true), tabs.map { it.isSelected })
        pager.currentItem = 1
        assertEquals(listOf(false, true, false), tabs.map { it.isSelected })
        // The first back press only warns with a toast; the second, with no time passing, finishes
        // the activity.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun personalPageShowsUserOpensScreensAndLogsOut() {
        val main = mainAs("13800000008")
        // A fresh account shows zero age, zero balance and ordinary membership.
        assertEquals("0岁", main.findViewById<TextView>(R.id.tv_age).text)
        assertEquals("0.0元", main.findViewById<TextView>(R.id.tv_balance).text)
        assertEquals("普通会员", main.findViewById<TextView>(R.id.tv_vip_state).text)
        // Each click is checked at once with startedBy, which consumes that launch, so one entry's
        // launch cannot be mistaken for another's.
        mapOf(R.id.btn_modify_data to ModifyDataActivity::class.java, R.id.btn_buy_member_ship to BuyVipActivity::class.java,
            R.id.fl_setting to SettingActivity::class.java, R.id.fl_about_app to AboutAppActivity::class.java,
            R.id.fab_live to CreateRoomActivity::class.java).forEach { (id, cls) ->
            clickView(main, id)
            assertEquals(cls.name, startedBy(main))
        }
        // A user without a room gets a toast instead of a new screen.
        clickView(main, R.id.fl_my_live_room)
        assertEquals("您还没有直播间", ShadowToast.getTextOfLatestToast())

        // Kept so the server can be asked after logout whether the old token still works.
        val token = UserMgr.token
        clickView(main, R.id.btn_logout)
        Support.waitFor("logout") { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, startedBy(main))
        assertEquals("", UserMgr.token)
        // Using the logged-out token fails with an ApiError as the cause, error code 1000.
        val e = runCatching { ApiManager.provideApiService().getUserInfo("{\"token\":\"$token\"}").blockingFirst() }
        assertEquals(1000, (e.exceptionOrNull()!!.cause as ApiError).errCode)
    }

    @Test
    fun modifyDataWaitsForTheUserInfo() {
        Support.login("13800000023")
        // With the network cut the user info load fails, and modify data then opens nothing
        // because it waits for that info.
        Network.cut()
        val main = Network.through { Support.start(MainActivity::class.java) }
        Support.waitFor("failure") { ShadowToast.getTextOfLatestToast() == "网络连接错误" }
        clickView(main, R.id.btn_modify_data)
        assertEquals(null, startedBy(main))
    }

    @Test
    fun withdrawalOpensFromPersonalPage() {
        val main = mainAs("13800000022")
        clickView(main, R.id.fl_withdrawal)
        val w = Support.next(main)
        assertTrue(w is WithdrawalActivity)
        assertEquals("提现", w.title)
    }

    @Test
    fun unknownTokenShowsMessageAndOpensLoginOnClearedTask() {
        // A token the server does not know must bring the expiry toast and a login start on a
        // cleared task.
        UserMgr.saveUserData(UserData("no-such-token", 0))
        Support.start(MainActivity::class.java)
        val app = RuntimeEnvironment.getApplication()
        Support.waitFor("expiry") { ShadowToast.getTextOfLatestToast() == "登录已过期，请重新登录" }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // The flags are compared for equality, so exactly these two must be set and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
    }
}
