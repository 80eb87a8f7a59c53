package com.solriza.eartheye

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.solriza.eartheye.api.ApiManager
import com.solriza.eartheye.dataclass.UserData
import com.solriza.eartheye.tool.UserMgr
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.AppServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import kotlin.concurrent.thread

/**
 * What the tests share: the server stand-in on a free local port (the app points at it through
 * its settings), the SMS codes it prints, waiting for the app's background calls, and a login.
 */
object Support {
    private val printed = ByteArrayOutputStream()

    val server: AppServer by lazy {
        val out = System.out
        System.setOut(object : PrintStream(printed, true, "UTF-8") {
            override fun println(x: String?) { super.println(x); out.println(x) }
        })
        AppServer.start(0).also {
            System.setProperty("eartheye.baseUrl", "http://localhost:${it.port()}/")
            System.setProperty("wechat.oauthUrl", "http://localhost:${it.port()}/")
        }
    }

    private val controllers = ArrayList<ActivityController<*>>()

    /** Starts the server; clears what the last test stored for the user. */
    fun reset() {
        server
        Network.down = false
        UserMgr.deleteUserData()
    }

    /** The last SMS code the server sent to mobile. */
    fun codeFor(mobile: String): String =
        Regex("SMS to $mobile: 验证码 (\\d{6})").findAll(printed.toString("UTF-8")).last().groupValues[1]

    /** Logs mobile in through the app's own API and stores the user as the login screen does. */
    fun login(mobile: String): UserData {
        val api = ApiManager.provideApiService()
        api.sendCode("{\"mobile\":\"$mobile\"}").blockingFirst()
        val data = api.login("{\"mobile\":\"$mobile\",\"password\":\"${codeFor(mobile)}\",\"deviceno\":\"\"}").blockingFirst()
        UserMgr.saveUserData(data)
        return data
    }

    /** Runs the main looper until done holds (background calls answer on it), at most 10 s. */
    fun waitFor(what: String = "the app", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", false)
    }

    /** Starts an activity as the system does; closeAll() destroys it after the test. */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        val c = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(c)
        return c.get()
    }

    /** Starts the activity that from asked for last. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity!!
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    fun closeAll() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
    }
}

/** A way to the server that can be cut, as a network is lost: while down, each connection is closed at once. */
object Network {
    @Volatile var down = false
    private val open = Collections.synchronizedList(ArrayList<Socket>())
    private val relay = ServerSocket(0).also {
        thread(isDaemon = true) { while (true) it.accept().let { c -> if (down) c.close() else pipe(c) } }
    }
    val url = "http://localhost:${relay.localPort}/"

    private fun pipe(c: Socket) {
        val s = Socket("localhost", Support.server.port())
        open += listOf(c, s)
        for ((from, to) in listOf(c to s, s to c)) thread(isDaemon = true) {
            runCatching { from.getInputStream().copyTo(to.getOutputStream()) }
            runCatching { to.shutdownOutput() }
        }
    }

    fun cut() {
        down = true
        synchronized(open) { open.forEach { it.close() }; open.clear() }
    }

    /** Screens started in start reach the server through this way. */
    fun <T> through(start: () -> T): T {
        val direct = System.getProperty("eartheye.baseUrl")
        System.setProperty("eartheye.baseUrl", url)
        try {
            return start()
        } finally {
            System.setProperty("eartheye.baseUrl", direct)
        }
    }
}
