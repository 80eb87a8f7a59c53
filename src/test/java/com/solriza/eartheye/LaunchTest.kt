/*
 * Robolectric test of the first launch. The consent dialog's positive button starts LoginActivity
 * and finishes the launch screen. A second launch shows no dialog, because the consent was kept.
 */
package com.solriza.eartheye

import android.support.v4.app.DialogFragment
import android.widget.TextView
import com.solriza.eartheye.view.act.LaunchActivity
import com.solriza.eartheye.view.act.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J1: the first start asks for consent; agreeing stores it and opens Login. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before fun setUp() = Support.reset()
    @After fun tearDown() = Support.closeAll()

    @Test
    fun agreeStoresConsentAndOpensLogin() {
        val launch = Support.start(LaunchActivity::class.java)
        // single() fails the test unless exactly one dialog fragment is present.
        val dialog = launch.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        dialog.dialog!!.findViewById<TextView>(R.id.btn_positive).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(launch).nextStartedActivity.component!!.className)
        assertTrue(launch.isFinishing)
        // A new launch after agreeing must find no dialog, which shows the consent was stored.
        val again = Support.start(LaunchActivity::class.java)
        assertTrue(again.supportFragmentManager.fragments.none { it is DialogFragment })
    }
}
