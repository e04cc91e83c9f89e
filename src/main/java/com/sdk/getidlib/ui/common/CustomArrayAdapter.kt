/*
 * Lets spinner rows use theme colours. Both the closed row and each dropped-down row come from the
 * framework and pass through paint.
 */
package com.sdk.getidlib.ui.common

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * An ArrayAdapter whose rows, shown and dropped down, take the given text and background colours.
 */
class CustomArrayAdapter(
    context: Context,
    resource: Int,
    items: List<String>,
    private val textColor: Int? = null,
    private val backgroundColor: Int? = null
) : ArrayAdapter<String>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        paint(super.getView(position, convertView, parent))

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        paint(super.getDropDownView(position, convertView, parent))

    private fun paint(view: View): View {
        // Requires the row resource's root view to be a TextView, otherwise this cast throws
        // ClassCastException.
        textColor?.let { (view as TextView).setTextColor(it) }
        // A null colour leaves the row's own look unchanged.
        backgroundColor?.let { view.setBackgroundColor(it) }
        return view
    }
}
