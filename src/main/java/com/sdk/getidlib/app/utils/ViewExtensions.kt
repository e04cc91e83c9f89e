/*
 * Small View and Drawable helpers. hide uses GONE, so the view takes no layout space. addTint with
 * an unchecked #9C77E0 tints with alpha 153 and the same RGB.
 */
package com.sdk.getidlib.app.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.setVisibility(isVisible: Boolean) = if (isVisible) show() else hide()

/**
 * Tints with the full colour when checked, with its 60% variant otherwise.
 */
fun Drawable.addTint(color: String, isChecked: Boolean) =
    setTint(if (isChecked) Color.parseColor(color) else ColorTransparentUtils.transparentColor60(color))
