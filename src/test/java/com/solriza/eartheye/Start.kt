/*
 * Runs the real app by its launcher intent and prints what it shows, rather than asserting
 * anything. Each screen goes through show(), which runs the main looper first and keeps
 * toastsShown across calls so a toast is printed once. The phone and code system properties choose
 * how far the run goes: no phone stops after the first screen, a phone alone sends a code, and a
 * code too logs in and shows the screen that follows.
 */
package com.solriza.eartheye

import android.app.Activity
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app under Robolectric, its host here (see README): the application comes from the
 * manifest and LaunchActivity from the launcher intent; it prints each screen reached, its
 * dialogs and toasts. With -Dphone it agrees and types the phone number on the login screen; it
 * then sends the code, or, with -Dcode too, logs in.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    /**
     * How many toasts the application had shown at the last show(); only a rise above it prints.
     */
    private var toastsShown = 0

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() takes the activity through create, start and resume before it is printed.
        var screen: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        show(screen)
        val phone = System.getProperty("phone") ?: return
        // Clicks every text view reading exactly "同意" in every dialog; a dialog without a window
        // throws here.
        dialogs(screen).forEach { click(it.dialog!!.window!!.decorView, "同意") }
        // If the first screen started nothing, next() hands it back and the typing happens on it.
        screen = next(screen)
        type(screen, R.id.edt_user, phone)
        val code = System.getProperty("code")
        if (code == null) screen.findViewById<View>(R.id.btn_send_code).performClick()
        else { type(screen, R.id.edt_pass_word, code); screen.findViewById<View>(R.id.btn_login).performClick() }
        // Gives the background calls a fixed time to answer on the main looper before the screen
        // is printed.
        wait(screen)
        show(screen)
        if (code != null) show(next(screen))
    }

    private fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: return from
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun wait(a: Activity) {
        // A fixed 50 rounds of 100 ms, about 5 s, with no early exit.
        repeat(50) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<TextView>(id).setText(text)

    private fun click(v: View, text: String) {
        if (v is TextView && v.text.toString() == text) v.performClick()
        // Recursion reaches the whole view tree, so each matching view is clicked, not only the
        // first.
        if (v is ViewGroup) for (i in 0 until v.childCount) click(v.getChildAt(i), text)
    }

    private fun show(a: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        println("screen: ${a.javaClass.simpleName} \"${a.title}\"" + if (a.isFinishing) " (closed)" else "")
        dialogs(a).forEach {
            println("dialog: ${it.javaClass.simpleName}: ${texts(it.dialog?.window?.decorView)}")
        }
        val toasts = shadowOf(a.application).shownToasts.size
        // If three toasts came since the last call, only the latest one's text is printed.
        if (toasts > toastsShown) println("toast: ${ShadowToast.getTextOfLatestToast()}")
        toastsShown = toasts
    }

    private fun dialogs(a: Activity) =
        (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>()

    /**
     * Lists the shown, non-empty texts in tree order, each in brackets; a null view gives "".
     */
    private fun texts(v: View?): String = when (v) {
        is TextView -> if (v.isShown && v.text.isNotEmpty()) "[${v.text}] " else ""
        is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }
}
