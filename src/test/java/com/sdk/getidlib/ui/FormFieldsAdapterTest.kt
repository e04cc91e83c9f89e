/*
 * Shows FormFieldsAdapter in a RecyclerView inside a Robolectric AppCompatActivity and checks
 * binding and editing through the real row views. The test is the RecyclerActionListener: it
 * counts onUpdateData calls and records file requests by position. show() must run before row(),
 * because it sets recycler. row() finds only rows that are bound, so rows off the screen must be
 * scrolled to first. The rows are made by FormFieldCreator, so these checks also depend on its
 * titles and types.
 */
package com.sdk.getidlib.ui

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.R
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.entity.configuration.Fields
import com.sdk.getidlib.ui.common.recycler.RecyclerActionListener
import com.sdk.getidlib.ui.features.form.FormFieldsAdapter
import com.sdk.getidlib.utils.FormFieldCreator
import com.sdk.getidlib.utils.FormatUtils
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FormFieldsAdapterTest : RecyclerActionListener {
    private val updates = mutableListOf<Int>()
    private val fileRequests = mutableListOf<Int>()
    private lateinit var recycler: RecyclerView

    override fun onUpdateData() { updates.add(1) }
    override fun onHideKeyboard() {}
    override fun getFile(position: Int) { fileRequests.add(position) }

    private fun show(fields: List<FormField>, isRTL: Boolean = false): FormFieldsAdapter {
        val adapter = FormFieldsAdapter(isRTL).apply {
            actionListener = this@FormFieldsAdapterTest
            // The dropdown choices for sex and country rows, set before setItems binds any row.
            sexList = arrayListOf("male", "female")
            countryList = arrayListOf("Germany", "France")
            setItems(fields)
        }
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() creates the views, because Material components need a
        // Material theme when they are inflated.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val activity = controller.setup().get()
        recycler = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(recycler)
        // Runs the pending layout, so that the view holders exist before row() is called.
        idle()
        return adapter
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : View> row(position: Int, id: Int): T =
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)

    /**
     * Sends a DOWN and then an UP at (1,1) and idles after each, so code that acts on the UP, such
     * as the EditSpinner popup, gets to run.
     */
    private fun tap(view: View) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, 1f, 1f, 0))
        idle()
    }

    private fun fields(vararg fields: Fields) = FormFieldCreator.createFormFieldsList(fields.toList())

    @Test
    fun rowsBindAndEditsReachTheItems() {
        val image = File.createTempFile("doc", ".png").apply { deleteOnExit() }
        image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A required name, an optional address, a date of birth in short form, a country code, a
        // boolean, and two file fields: a real 4×4 PNG and an empty PDF.
        val items = fields(
            Fields("first-name", "Ann", required = true), Fields("address"), Fields("date-of-birth", "900415"),
            Fields("nationality", "DEU"), Fields("terms", "yes", contentType = "boolean", label = "I agree")
        ) + FormField("Selfie", FormValueType.FILE, CategoryType.CUSTOM, "file", "", false).apply { file = image } +
            FormField("Scan", FormValueType.FILE, CategoryType.CUSTOM, "file", "", false).apply { file = File.createTempFile("scan", ".pdf") }
        val adapter = show(items)
        // A required field shows its bare title. An optional one gets "(optional)" with no space
        // before it.
        assertEquals("First name", row<TextInputLayout>(0, R.id.textInputLayout).hint)
        assertEquals("Address(optional)", row<TextInputLayout>(1, R.id.textInputLayout).hint)
        row<EditSpinner>(1, R.id.eSField).setText("  Main St 1 ")
        // Text typed into the row is trimmed before it is written to the item.
        assertEquals("Main St 1", items[1].value)
        // The short date "900415" is shown and stored as 1990-04-15.
        assertEquals("1990-04-15", row<EditSpinner>(2, R.id.eSField).text.toString())
        assertEquals("1990-04-15", items[2].value)
        // The country code is shown as its name, but the item keeps the code, even after the row
        // is bound again.
        assertEquals("Germany", row<EditSpinner>(3, R.id.eSField).text.toString())
        adapter.notifyItemChanged(3)
        idle()
        assertEquals("DEU", items[3].value)
        // The boolean starts as "false" even though "yes" was given, and each click on its
        // container toggles it.
        assertEquals("false", items[4].value)
        row<View>(4, R.id.boolean_container).performClick()
        assertEquals("true", items[4].value)
        row<View>(4, R.id.boolean_container).performClick()
        assertEquals("false", items[4].value)
        assertNotNull(row<AppCompatImageView>(5, R.id.file_image).drawable)
        recycler.scrollToPosition(6)
        idle()
        // The PDF row is scrolled into view first, and its image shows no bitmap.
        assertNull((row<AppCompatImageView>(6, R.id.file_image).drawable as BitmapDrawable?)?.bitmap)
        tap(row(5, R.id.eSField))
        // Tapping the file row's field asks the listener for the file at position 5.
        assertEquals(listOf(5), fileRequests)
        assertTrue(updates.isNotEmpty())
    }

    @Test
    fun reusedViewsShowOnlyTheirNewRowAndUpdateOnce() {
        // Binds a boolean and a dropdown, then reuses their views for two text fields.
        val adapter = show(fields(Fields("terms", contentType = "boolean", label = "I agree"), Fields("sex")))
        adapter.setItems(fields(Fields("first-name"), Fields("address")))
        idle()
        for (position in 0..1) {
            // A reused row must reset what the old row set: the boolean container is hidden, the
            // text layout is shown and the field can take focus.
            assertEquals(View.GONE, row<View>(position, R.id.boolean_container).visibility)
            assertEquals(View.VISIBLE, row<View>(position, R.id.textInputLayout).visibility)
            assertTrue(row<View>(position, R.id.eSField).isFocusable)
            updates.clear()
            row<EditSpinner>(position, R.id.eSField).setText("Ann")
            // A single edit gives exactly one update, so a listener left over from the earlier
            // binding would show up here.
            assertEquals(1, updates.size)
        }
    }

    @Test
    fun rtlDateShowsDayFirstAndThePickerIsBoundedAndWrites() {
        val items = fields(Fields("date-of-expiry", "2030-03-15"))
        show(items, isRTL = true)
        // With RTL on, binding rewrites the stored date into the RTL form.
        assertEquals(FormatUtils.convertDataToRTL("2030-03-15"), items[0].value)
        tap(row(0, R.id.eSField))
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The expiry picker's earliest date is about now, so no past date can be picked.
        assertTrue(dialog.datePicker.minDate > System.currentTimeMillis() - 60_000)
        // Months count from 0, so this is 2 January 2031.
        dialog.updateDate(2031, 0, 2)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The positive button writes the picked date back in the RTL form.
        assertEquals(FormatUtils.convertDataToRTL("2031-01-02"), items[0].value)
    }

    @Test
    fun requiredFieldShowsItsFirstFailingRuleThenNone() {
        val items = fields(Fields("email", "ann@", required = true))
        val adapter = show(items)
        // "ann@" fails the email rule, and the first failing rule's text is shown as the error.
        assertEquals("Enter a valid email", row<EditSpinner>(0, R.id.eSField).error)
        items[0].value = "ann@example.org"
        adapter.notifyItemChanged(0)
        idle()
        // A valid value, bound again, clears the error.
        assertNull(row<EditSpinner>(0, R.id.eSField).error)
    }

    @Test
    fun dropdownPickIsWrittenIntoTheItem() {
        val items = fields(Fields("sex"))
        show(items)
        val spinner = row<EditSpinner>(0, R.id.eSField)
        tap(spinner)
        // Item 1 of sexList is "female". EditSpinner's pick sets the text, and the adapter writes
        // it into the item.
        spinner.popup.listView!!.performItemClick(null, 1, 1)
        assertEquals("female", items[0].value)
    }
}
