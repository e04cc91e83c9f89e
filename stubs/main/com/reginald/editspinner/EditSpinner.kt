/*
 * Stand-in for com.reginald.editspinner.EditSpinner, which no registry serves here. Written from
 * the SDK's calls only: an EditText that drops down its adapter's items on a tap, sets the text to
 * the picked one, can be made read-only and shows a drop-down icon.
 */
package com.reginald.editspinner

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ListAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatEditText

class EditSpinner(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    val popup = ListPopupWindow(context)
    private var adapter: ListAdapter? = null

    init {
        popup.anchorView = this
        popup.setOnItemClickListener { parent, _, position, _ ->
            setText(parent.getItemAtPosition(position).toString())
            popup.dismiss()
        }
    }

    fun setAdapter(adapter: ListAdapter) {
        this.adapter = adapter
        popup.setAdapter(adapter)
    }

    /**
     * A read-only field takes no keyboard and shows no cursor; its text changes by picks.
     */
    fun setEditable(editable: Boolean) {
        showSoftInputOnFocus = editable
        isCursorVisible = editable
    }

    fun setDropDownDrawable(drawable: Drawable?) =
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && adapter?.isEmpty == false) popup.show()
        return super.onTouchEvent(event)
    }
}
