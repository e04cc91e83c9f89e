/*
 * Gives a #RRGGBB colour a fixed opacity while keeping its RGB.
 */
package com.sdk.getidlib.app.utils

import android.graphics.Color

/**
 * Gives a #RRGGBB colour a fixed opacity.
 */
object ColorTransparentUtils {
    fun transparentColor60(hex: String): Int = withAlpha(hex, 0.6)

    fun transparentColor70(hex: String): Int = withAlpha(hex, 0.7)

    private fun withAlpha(hex: String, opacity: Double): Int {
        val color = Color.parseColor(hex)
        // The alpha is truncated: 255*0.6 gives 153 and 255*0.7 gives 178. A string parseColor
        // cannot read throws IllegalArgumentException.
        return Color.argb((255 * opacity).toInt(), Color.red(color), Color.green(color), Color.blue(color))
    }
}
