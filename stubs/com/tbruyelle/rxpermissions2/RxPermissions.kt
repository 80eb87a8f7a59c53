// Stand-in for the RxPermissions library (not served here): asks for runtime permissions through the
// framework and answers on an Observable.
package com.tbruyelle.rxpermissions2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import io.reactivex.Observable

class RxPermissions private constructor(private val context: () -> Context, private val manager: () -> FragmentManager) {

    constructor(activity: FragmentActivity) : this({ activity }, { activity.supportFragmentManager })

    constructor(fragment: Fragment) : this({ fragment.requireContext() }, { fragment.childFragmentManager })

    /** Emits true once when all the permissions are granted, false when any is denied. */
    fun request(vararg permissions: String): Observable<Boolean> = ask(permissions)

    /** Emits one Permission for all of them together, granted only when each is granted. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        ask(permissions).map { Permission(permissions.joinToString(", "), it) }

    private fun ask(permissions: Array<out String>): Observable<Boolean> = Observable.create { emitter ->
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            emitter.onNext(true)
            emitter.onComplete()
        } else {
            val fragment = RxPermissionsFragment()
            fragment.permissions = missing.toTypedArray()
            fragment.answer = { granted ->
                emitter.onNext(granted)
                emitter.onComplete()
            }
            manager().beginTransaction().add(fragment, null).commitAllowingStateLoss()
        }
    }
}

/** Headless fragment that asks the system and receives the user's answer. */
class RxPermissionsFragment : Fragment() {
    var permissions: Array<String> = arrayOf()
    var answer: ((Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (answer == null) fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        else requestPermissions(permissions, 42)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        answer?.invoke(granted)
        answer = null
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }
}
