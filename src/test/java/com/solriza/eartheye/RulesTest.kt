/*
 * Checks rules shared by the app's network and data code without starting screens.
 * DecoderResponseConverter unwraps the data of a code-0 reply and turns any other reply into an
 * ApiError. SubscriberCompat records every error, shows its message when allowed, and sends an
 * expired session to login. getJsonStr builds request JSON from key-value pairs, and RoomListItem
 * and UserInfo come back equal from a Parcel.
 */
package com.solriza.eartheye

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.DecoderResponseConverter
import com.solriza.eartheye.api.SubscriberCompat
import com.solriza.eartheye.dataclass.RoomListItem
import com.solriza.eartheye.dataclass.UserData
import com.solriza.eartheye.dataclass.UserInfo
import com.solriza.eartheye.presenter.LoginPresenter
import com.solriza.eartheye.view.act.LoginActivity
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException

/** The rules the jobs rest on: replies unwrapped, errors handled, request JSON, parcels. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Runs a JSON body through the converter, using Gson's adapter for cls.
     */
    private fun <T> decode(cls: Class<T>, body: String): T? =
        DecoderResponseConverter(Gson().getAdapter(cls)).convert(ResponseBody.create(MediaType.parse("application/json"), body))

    /**
     * A failed conversion throws an exception whose cause is the ApiError. exceptionOrNull()!!
     * fails the test if nothing was thrown.
     */
    private fun apiError(cls: Class<*>, body: String) = runCatching { decode(cls, body) }.exceptionOrNull()!!.cause as ApiError

    @Test
    fun decoderUnwrapsDataAndTurnsFailuresIntoApiErrors() {
        assertEquals(UserData("t", 3), decode(UserData::class.java, "{\"code\":0,\"message\":\"\",\"data\":{\"token\":\"t\",\"roomid\":3}}"))
        // Null data still gives a non-null result.
        assertNotNull(decode(Any::class.java, "{\"code\":0,\"message\":\"\",\"data\":null}"))
        val refused = apiError(UserData::class.java, "{\"code\":1,\"message\":\"验证码错误\",\"data\":null}")
        assertEquals(listOf(1, "验证码错误"), listOf(refused.errCode, refused.errMsg))
        // A body that is not JSON becomes errCode -1.
        assertEquals(-1, apiError(UserData::class.java, "<html>502</html>").errCode)
    }

    @Test
    fun subscriberReportsErrorsAndSendsExpiredSessionsToLogin() {
        val app = RuntimeEnvironment.getApplication()
        val seen = ArrayList<Int>()
        // Each call builds a subscriber whose error() records the code, and feeds it one
        // throwable; show sets needShowMsg.
        fun fail(t: Throwable, show: Boolean = true) = object : SubscriberCompat<Any>() {
            override fun error(e: ApiError) { seen.add(e.errCode) }
            override fun accept(data: Any) {}
            override fun needShowMsg() = show
        }.onError(t)

        // Code 1000 starts LoginActivity in a cleared new task and shows the message as a toast.
        fail(RuntimeException(ApiError(1000, "登录已过期，请重新登录", null)))
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast())
        fail(RuntimeException(ApiError(1, "请输入昵称", null)))
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        // An IOException is reported with errCode -1 and the network error text.
        fail(IOException("timeout"))
        assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast())
        // With needShowMsg false the error is still recorded, but no toast appears, which makes 3
        // toasts for 4 errors.
        fail(RuntimeException(ApiError(1, "不显示", null)), false)
        assertEquals(listOf(1000, 1, -1, 1), seen)
        assertEquals(3, ShadowToast.shownToastCount())
        // Only the one login screen was started, and the earlier nextStartedActivity call already
        // removed it.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun jsonLaterKeysWinAndNullDropsKey() {
        // The second a replaces the value 1 but keeps a's first position. b set to null removes b,
        // even though it was given 5 earlier.
        assertEquals("{\"a\":2,\"c\":\"x\"}", LoginPresenter().getJsonStr("a" to 1, "b" to 5, "c" to "x", "a" to 2, "b" to null))
    }

    private fun <T : Parcelable> again(item: T, creator: Parcelable.Creator<T>): T {
        val p = Parcel.obtain()
        item.writeToParcel(p, 0)
        // Rewinds to the start so reading sees what was written.
        p.setDataPosition(0)
        return creator.createFromParcel(p).also { p.recycle() }
    }

    @Test
    fun roomAndUserSurviveParcel() {
        // Every constructor field is set, so data-class equality checks that each one survives the
        // round trip.
        val room = RoomListItem(1, "u", 2, "r", "ac", 3, "d", "addr", "p", "t", 116.4, 39.9, "A", "直播中", "push",
            "pu", "pus", "rt", "od", "B", 4, "车载", true, "play", "share")
        assertEquals(room, again(room, RoomListItem.CREATOR))
        val user = UserInfo(5, "n", "F", "1990-05-20", 36, "photo", "13800000000", 10.5, true)
        assertEquals(user, again(user, UserInfo.CREATOR))
    }
}
