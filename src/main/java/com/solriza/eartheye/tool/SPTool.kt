package com.solriza.eartheye.tool

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 读写；get 的返回类型由默认值决定
 */
object SPTool {

    private const val FILE_NAME = "earth_eye"

    private fun sp(ctx: Context): SharedPreferences {
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Stores a String, Int or Boolean; any other type throws.
     */
    fun put(ctx: Context, key: String, value: Any) {
        val editor = sp(ctx).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> throw IllegalArgumentException("SPTool cannot store " + value.javaClass.name)
        }
        editor.apply()
    }

    /**
     * Reads the value of the default's type, e.g. SPTool[ctx, "loopTime", 1] reads an Int.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(ctx: Context, key: String, default: T): T {
        val sp = sp(ctx)
        return when (default) {
            is String -> sp.getString(key, default)
            is Int -> sp.getInt(key, default)
            is Boolean -> sp.getBoolean(key, default)
            else -> throw IllegalArgumentException("SPTool cannot read " + key)
        } as T
    }
}
