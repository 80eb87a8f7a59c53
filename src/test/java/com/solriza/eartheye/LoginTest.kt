/*
 * Covers phone-code and WeChat login. wechatAnswers imitates the WeChat app replying: it
 * serializes the response into a bundle, sends it through the SDK's message channel to the named
 * callback activity, takes the intent that launched, adds the wx_token_key extra, and starts that
 * activity. startedBy reads the next activity a screen launched. The phone test drives the
 * send-code countdown with a TestScheduler, while the WeChat tests go through the server and check
 * the saved token and profile.
 */
package com.solriza.eartheye

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.solriza.eartheye.api.ApiManager
import com.solriza.eartheye.tool.SPTool
import com.solriza.eartheye.tool.UserMgr
import com.solriza.eartheye.view.act.LoginActivity
import com.solriza.eartheye.view.act.MainActivity
import com.solriza.eartheye.view.dialog.SimpleDialog
import com.solriza.eartheye.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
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
import java.util.concurrent.TimeUnit

/** WeChat hands its response to the app's callback activity cls, in its own envelope. */
internal fun wechatAnswers(resp: BaseResp, cls: Class<out Activity>): Activity {
    val app = RuntimeEnvironment.getApplication()
    // MMessageActV2.send only launches the activity; the launched intent is then taken from the
    // shadow application and started for real.
    MMessageActV2.send(app, MMessageActV2.Args().apply {
        targetPkgName = app.packageName
        targetClassName = cls.name
        bundle = Bundle().also { resp.toBundle(it) }
    })
    val intent = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
    return Support.start(cls, intent)
}

/**
 * Null when nothing was started; nextStartedActivity consumes one launch per call, so repeated
 * checks each see the next launch.
 */
internal fun startedBy(from: Activity) = shadowOf(from).nextStartedActivity?.component?.className

/** J2 phone login, J3 WeChat login. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before fun setUp() = Support.reset()
    /**
     * The scheduler handler is cleared even in tests that never set it.
     */
    @After fun tearDown() { RxJavaPlugins.setComputationSchedulerHandler(null); Support.closeAll() }

    @Test
    fun phoneLoginCountsDownRefusesWrongCodeAndOpensMain() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val a = Support.start(LoginActivity::class.java)
        val ask = shadowOf(a).lastRequestedPermission
        // Denying the requested permission must bring up the settings dialog; the login steps
        // after it still run.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        Support.waitFor("settings dialog") { a.supportFragmentManager.fragments.any { it is SimpleDialog } }

        val send = a.findViewById<TextView>(R.id.btn_send_code)
        a.findViewById<TextView>(R.id.edt_user).text = "13800000002"
        send.performClick()
        // triggerActions runs the countdown's first emission at time zero, which shows 59 and
        // makes the button unclickable.
        Support.waitFor("countdown") { clock.triggerActions(); send.text == "59" }
        assertFalse(send.isClickable)
        // 59 more seconds end the countdown, restoring the default label and clickability.
        clock.advanceTimeBy(59, TimeUnit.SECONDS)
        Support.waitFor("countdown end") { send.text == "发送验证码" }
        assertTrue(send.isClickable)

        val code = a.findViewById<TextView>(R.id.edt_pass_word)
        // Appending a digit makes the code wrong for the same number, so the screen shows the
        // wrong-code toast and stays open.
        code.text = Support.codeFor("13800000002") + "0"
        a.findViewById<View>(R.id.btn_login).performClick()
        Support.waitFor("wrong code") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        code.text = Support.codeFor("13800000002")
        a.findViewById<View>(R.id.btn_login).performClick()
        Support.waitFor("login") { a.isFinishing }
        assertEquals(MainActivity::class.java.name, startedBy(a))
        assertTrue(UserMgr.token.isNotEmpty())
    }

    @Test
    fun wechatLoginSignsInThroughServerAndOpensMain() {
        val a = Support.start(LoginActivity::class.java)
        a.findViewById<View>(R.id.iv_wechat_login).performClick()
        // Robolectric has no WeChat app installed, so the button only shows the not-installed
        // toast; the response is injected next instead.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast())

        // errCode 0 marks success; the callback activity finishes itself and the login screen goes
        // on to sign in with the server.
        val entry = wechatAnswers(SendAuth.Resp().apply { code = "auth-code-1"; errCode = 0 }, WXEntryActivity::class.java)
        assertTrue(entry.isFinishing)
        Support.waitFor("wechat login") { a.isFinishing }
        assertEquals(MainActivity::class.java.name, startedBy(a))
        assertTrue(SPTool[a, "isWechatLogin", false])
        // The server is asked directly with the saved token, to confirm the account has a
        // WeChat-style nickname and a photo.
        val info = ApiManager.provideApiService().getUserInfo("{\"token\":\"${UserMgr.token}\"}").blockingFirst()
        assertTrue(info.nickname.startsWith("微信用户"))
        assertTrue(info.photourl.isNotEmpty())
    }

    @Test
    fun wechatLoginShowsALostNetwork() {
        val a = Support.start(LoginActivity::class.java)
        // The OAuth URL property is pointed at Network.url while the network is cut, and restored
        // in finally so later tests see the earlier value.
        val oauth = System.getProperty("wechat.oauthUrl")
        System.setProperty("wechat.oauthUrl", Network.url)
        Network.cut()
        try {
            wechatAnswers(SendAuth.Resp().apply { code = "auth-code-2"; errCode = 0 }, WXEntryActivity::class.java)
            Support.waitFor("failure") { ShadowToast.getTextOfLatestToast() == "微信登录失败" }
            // After the failure toast the login screen must stay open.
            assertFalse(a.isFinishing)
        } finally {
            System.setProperty("wechat.oauthUrl", oauth)
        }
    }
}
