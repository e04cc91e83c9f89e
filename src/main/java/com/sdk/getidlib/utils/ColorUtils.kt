/*
 * Normalises colour text before Color.parseColor reads it.
 */
package com.sdk.getidlib.utils

import android.graphics.Color

object ColorUtils {
    /**
     * Reads #RGB, #RRGGBB or #AARRGGBB, with or without the leading #.
     */
    fun parse(hex: String): Int = Color.parseColor(getHex(hex))

    /**
     * Normalises a colour to #RRGGBB (or #AARRGGBB), widening #RGB.
     */
    fun getHex(hex: String): String {
        val digits = hex.trim().removePrefix("#")
        // " #abc" gives "#aabbcc" and "FF0000" gives "#FF0000"; other lengths pass through
        // unchanged.
        return "#" + if (digits.length == 3) digits.map { "$it$it" }.joinToString("") else digits
    }
}
