/*
 * Binds FormField items to form rows in a RecyclerView and writes user edits back into the
 * adapter's item list. A BOOLEAN row shows a themed check icon that is toggled by tapping its
 * container. Every other row shows an EditSpinner inside a text input layout, set up by value type
 * as plain text, a dropdown from sexList or countryList, a date picker, or a file picker with a
 * preview. Each edit goes through updateItem, which stores the trimmed text and calls
 * actionListener.onUpdateData. actionListener, and for SEX and COUNTRY rows the matching list,
 * must be assigned before rows are bound.
 */
package com.sdk.getidlib.ui.features.form

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.helpers.InputValidator
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.helpers.multiValidateWithErrorTextView
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.ui.common.CustomArrayAdapter
import com.sdk.getidlib.ui.common.recycler.BaseAdapter
import com.sdk.getidlib.ui.common.recycler.RecyclerActionListener
import com.sdk.getidlib.utils.ColorUtils
import com.sdk.getidlib.utils.FormatUtils

import kotlinx.android.synthetic.main.recycler_form_field_item.view.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * isRTL is fixed for the adapter's lifetime and is used for layout direction, text alignment, icon
 * side, date format and the order of the date dialog's buttons.
 */
class FormFieldsAdapter(val isRTL: Boolean) : BaseAdapter<FormField>(R.layout.recycler_form_field_item) {

    /**
     * Must be assigned before the first bind, because binding calls onUpdateData, focus changes
     * may call onHideKeyboard, and file rows call getFile with their position.
     */
    lateinit var actionListener: RecyclerActionListener
    /**
     * Read only when a SEX row (sexList) or a COUNTRY row (countryList) is bound, so each must be
     * set before such a row appears.
     */
    lateinit var sexList: ArrayList<String>
    lateinit var countryList: ArrayList<String>

    /**
     * Each bind fully reconfigures a view that may have shown another kind of row, so every branch
     * sets visibility, listeners and text again instead of relying on what the view held before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, currentItem: FormField) {

        with(holder.itemView) {
            if (currentItem.valueType == FormValueType.BOOLEAN) {
                boolean_container.show()

                textInputLayout.hide()
                tvBooleanField.text = currentItem.title
                layoutDirection =
                        if (isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
                boolean_container.layoutDirection =
                        layoutDirection

                tvBooleanField.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
                // String.toBoolean is true only for "true" in any letter case, so "", "yes" or "1"
                // all become false.
                var checkBoxState = currentItem.value.toBoolean()
                changeConsentStateIcon(ivBooleanField, checkBoxState, ivBooleanFieldMark)
                // Writing the value back on every bind normalizes it, so "TRUE" is stored as
                // "true", and notifies the listener even when nothing changed.
                getItemList()[holder.adapterPosition].value = checkBoxState.toString()
                actionListener.onUpdateData()

                // The click listener captures this bind's checkBoxState, so toggling flips that
                // local copy and stores its text; the next bind replaces the listener with a fresh
                // state read from the item.
                boolean_container.setOnClickListener {
                    if (checkBoxState) {
                        checkBoxState = false
                        changeConsentStateIcon(ivBooleanField, checkBoxState, ivBooleanFieldMark)
                        getItemList()[holder.adapterPosition].value = checkBoxState.toString()
                        actionListener.onUpdateData()
                    } else {
                        checkBoxState = true
                        changeConsentStateIcon(ivBooleanField, checkBoxState, ivBooleanFieldMark)
                        getItemList()[holder.adapterPosition].value = checkBoxState.toString()
                        actionListener.onUpdateData()
                    }
                }
            } else {
                // A reused view may come from a boolean or file row.
                boolean_container.hide()
                textInputLayout.show()
                file_description.hide()

                // The text is set on every bind but stays hidden unless initFile shows it for a
                // FILE row.
                file_description.text =
                    Localization.dictionary.profileData_form_allowedFileFormats + " jpg, png, pdf"
                file_description.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))

                with(textInputLayout) {
                    // Optional fields get "(optional)" appended without a space, so an optional
                    // email field's hint reads as its translated title directly followed by
                    // "(optional)".
                    hint = if (currentItem.isRequired) getTranslatedTitle(
                        currentItem,
                        currentItem.category
                    ) else "${getTranslatedTitle(
                        currentItem,
                        currentItem.category
                    )}(optional)"

                    // The hint animates only when the field was empty at bind time, so a prefilled
                    // value does not replay the floating-hint animation.
                    isHintAnimationEnabled = currentItem.value.isBlank()
                    layoutDirection =
                        if (isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
                    setHintTextColor(
                        ColorStateList.valueOf(ColorUtils.parse(ThemeInstance.theme.inputPlaceholderColor))
                    )
                    setDefaultHintTextColor(
                        ColorStateList.valueOf(ColorUtils.parse(ThemeInstance.theme.inputPlaceholderColor))
                    )
                    // ColorStateList takes the first matching state, so an unfocused box gets
                    // inputBorderColor and a focused one gets inputActiveBorderColor.
                    val states = arrayOf(
                        intArrayOf(-android.R.attr.state_focused),
                        intArrayOf(android.R.attr.state_focused)
                    )
                    val colors = intArrayOf(
                        ColorUtils.parse(ThemeInstance.theme.inputBorderColor),
                        ColorUtils.parse(ThemeInstance.theme.inputActiveBorderColor)
                    )
                    setBoxStrokeColorStateList(ColorStateList(states, colors))
                }

                // A FILE row with no attached file shows no preview, and the image view keeps
                // whatever a reused view last showed.
                if (currentItem.valueType == FormValueType.FILE) {
                    setFileImage(this, currentItem.file)
                }

                with(eSField) {
                    // A reused view drops its previous row's focus lock and text watcher, so only
                    // this row's watcher fires.
                    isFocusableInTouchMode = true
                    // The watcher from the previous bind is kept under the R.id.eSField tag and
                    // removed here; on a fresh view the tag is empty and the cast gives null.
                    removeTextChangedListener(getTag(R.id.eSField) as? TextWatcher)
                    setTextColor(ColorUtils.parse(ThemeInstance.theme.inputTextColor))

                    // textCursorDrawable is only available from API 29 (Q), so older devices keep
                    // the default cursor color.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        textCursorDrawable?.setColorFilter(
                            ColorTransparentUtils.transparentColor60(ColorUtils.getHex(ThemeInstance.theme.inputTextColor)),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                    // Rows with an attached file skip this initial icon setup, though the watcher
                    // below still calls setFieldType on later text changes.
                    if (currentItem.file == null) {
                        setFieldType(this, currentItem.valueType, currentItem.value.isNotBlank())
                    }
                    // The order matters: initDate clears the touch listener for non-date rows, and
                    // initFile must run after it so a FILE row keeps its own touch listener.
                    setSpinner(this, currentItem.valueType)
                    initDate(
                        this,
                        currentItem.value,
                        currentItem.valueType,
                        currentItem.category,
                        holder.adapterPosition
                    )
                    initFile(this, holder.itemView, currentItem.valueType, holder.adapterPosition)

                    // Each text change refreshes the icon tint and stores the text, so the item
                    // list always mirrors what the field shows.
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            // this@with is the EditSpinner, and the icon counts as active once the
                            // text is not blank.
                            setFieldType(this@with, currentItem.valueType, s?.isNotBlank() == true)
                            updateItem(this@with, holder.adapterPosition)
                        }
                    }.also { setTag(R.id.eSField, it) })


                    // Non-text rows take input from pickers, dropdowns or the file chooser, so
                    // gaining focus asks the listener to hide the keyboard.
                    onFocusChangeListener = object : View.OnFocusChangeListener {
                        override fun onFocusChange(view: View?, hasFocus: Boolean) {
                            if (hasFocus && currentItem.valueType != FormValueType.TEXT) {
                                actionListener.onHideKeyboard()
                            }
                        }
                    }

                    // A required field that already has a value is validated before its text is
                    // set as well as after.
                    if (currentItem.isRequired && currentItem.value.isNotEmpty()) {
                        multiValidateWithErrorTextView(setValidation(currentItem.category))
                    }

                    // The TextWatcher is already attached, so setText runs updateItem and the
                    // stored value becomes the shown text, trimmed. For nationality the country
                    // name is shown and its code kept. With no matching country, setText(null)
                    // shows empty text and the value becomes "".
                    if (currentItem.category == CategoryType.NATIONALITY) {
                        setText(Localization.dictionary.countries.firstOrNull { it.country == currentItem.value }?.name)
                    } else {
                        setText(currentItem.value)
                    }

                    // Every required row is validated after its text is set, so an empty required
                    // field is checked too.
                    if (currentItem.isRequired) {
                        multiValidateWithErrorTextView(setValidation(currentItem.category))
                    }
                    // Making a FILE field unfocusable keeps taps from opening the keyboard, while
                    // the touch listener from initFile still receives them.
                    if (currentItem.valueType == FormValueType.FILE) {
                        isFocusable = false
                    }

                }
            }
        }

    }


    /**
     * Categories that share rules share one lazily built validator array; CUSTOM uses the name
     * validators, and dates, address, sex and the other remaining categories use
     * emptyFieldValidators.
     */
    private fun setValidation(category: CategoryType): Array<InputValidator> =
        when (category) {
            CategoryType.EMAIL -> {
                emailFieldValidators
            }
            CategoryType.FIRST_NAME,
            CategoryType.LAST_NAME,
            CategoryType.CUSTOM -> {
                nameFieldValidators
            }
            CategoryType.PHONE_NUMBER -> {
                phoneNumberFieldValidators
            }
            CategoryType.PERSONAL_NUMBER, CategoryType.DOCUMENT_NUMBER -> {
                numberFieldValidators
            }
            else -> emptyFieldValidators
        }


    /**
     * The when has no else branch, so it must stay exhaustive over CategoryType; only BIRTH_PLACE
     * and CUSTOM use the item's own title, and every other category uses a localized label.
     */
    private fun getTranslatedTitle(item: FormField, categoryType: CategoryType): String =
        when (categoryType) {
            CategoryType.FIRST_NAME -> Localization.dictionary.profileData_fieldCategories_firstName
            CategoryType.LAST_NAME -> Localization.dictionary.profileData_fieldCategories_lastName
            CategoryType.EMAIL -> Localization.dictionary.profileData_fieldCategories_email
            CategoryType.DATE_OF_BIRTH -> Localization.dictionary.profileData_fieldCategories_dateOfBirth
            CategoryType.ADDRESS -> Localization.dictionary.profileData_fieldCategories_address
            CategoryType.BIRTH_PLACE -> item.title
            CategoryType.NATIONALITY -> Localization.dictionary.profileData_fieldCategories_nationality
            CategoryType.PERSONAL_NUMBER -> Localization.dictionary.profileData_fieldCategories_personalNumber
            CategoryType.DOCUMENT_NUMBER -> Localization.dictionary.profileData_fieldCategories_documentNumber
            CategoryType.SEX -> Localization.dictionary.profileData_fieldCategories_sex
            CategoryType.CUSTOM -> item.title
            CategoryType.PHONE_NUMBER -> Localization.dictionary.profileData_fieldCategories_phone
            CategoryType.CITY_OF_RESIDENCE -> Localization.dictionary.profileData_fieldCategories_cityOfResidence
            CategoryType.COUNTRY_OF_RESIDENCE -> Localization.dictionary.profileData_fieldCategories_countryOfResidence
            CategoryType.DATE_OF_ISSUE -> Localization.dictionary.profileData_fieldCategories_dateOfIssue
            CategoryType.DATE_OF_EXPIRY -> Localization.dictionary.profileData_fieldCategories_dateOfExpiry
        }

    private fun setFileImage(view: View, file: File?) {
        when {
            // The type is chosen by a substring anywhere in the path, not by the extension, and
            // the jpg/png check wins over pdf. Every PDF page is rendered, but only the first is
            // shown, and a PDF that renders no page shows no image.
            file?.path?.contains("jpg") == true || file?.path?.contains("png") == true -> {
                // BitmapFactory.decodeFile returns null when the file cannot be decoded, which
                // leaves the preview empty.
                val myBitmap = BitmapFactory.decodeFile(file.path)
                view.findViewById<AppCompatImageView>(R.id.file_image).setImageBitmap(myBitmap)
            }
            file?.path?.contains("pdf") == true -> {
                val bitmaps = pdfToBitmap(view.context, file)
                view.findViewById<AppCompatImageView>(R.id.file_image).setImageBitmap(bitmaps?.firstOrNull())
            }
        }
        // Any attached file makes the field unfocusable, even when its path matched neither branch
        // above.
        if (file != null) {
            with(view) {
                findViewById<EditSpinner>(R.id.eSField).isFocusable = false
            }
        }
    }

    /**
     * A FILE row's field acts as a button: lifting a finger resets its text, which the watcher
     * stores and reports, and then asks the listener for a file for this row.
     */
    private fun initFile(
        spinner: EditSpinner,
        itemView: View,
        valueType: FormValueType,
        adapterPosition: Int
    ) {
        if (valueType == FormValueType.FILE) {
            with(itemView) {
                file_description.show()
            }
            spinner.setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(view: View?, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_UP -> {
                            with(spinner) {
                                setText(String.empty)
                            }
                            // The position is the one captured at bind time, so the listener must
                            // place the chosen file in that item.
                            actionListener.getFile(adapterPosition)
                        }
                    }
                    // Returning false lets the EditSpinner's own touch handling run after this
                    // one.
                    return false
                }
            })
        }
    }

    /**
     * The check icon is picked by state and tinted with the primary button background color; the
     * mark on top of it gets the button text color and is shown only when checked.
     */
    internal fun changeConsentStateIcon(
        view: AppCompatImageView,
        isChecked: Boolean,
        ivMark: AppCompatImageView
    ) {
        val resId = when {
            isChecked -> R.drawable.ic_cb_main_active
            else -> R.drawable.ic_cb_main_inactive
        }
        // If the drawable cannot be loaded, getDrawable gives null and the icon is cleared.
        val drawable =
            AppCompatResources.getDrawable(view.context, resId)?.apply {
                addTint(
                    color = ColorUtils.getHex(
                        ThemeInstance.theme.primaryButtonBackgroundColor
                    ), isChecked = isChecked
                )
            }
        view.setImageDrawable(drawable)

        ivMark.drawable.setTint(Color.parseColor(ThemeInstance.theme.primaryButtonTextColor))
        ivMark.setVisibility(isChecked)
    }

    /**
     * Null text is stored as "", and surrounding whitespace is dropped. A nationality's country
     * name is stored as its code.
     */
    internal fun updateItem(spinner: EditSpinner, position: Int) {
        val value = (spinner.text?.toString() ?: "").trim()
        getItemList()[position].value = when (getItemList()[position].category) {
            // For example, text matching a country's name is stored as that country's code, and
            // text that matches no name is stored as typed.
            CategoryType.NATIONALITY -> Localization.dictionary.countries.firstOrNull { it.name == value }?.country ?: value
            else -> value
        }
        // The listener is notified after every single write, so it runs once per keystroke while
        // typing.
        actionListener.onUpdateData()
    }

    /**
     * For a DATE row this shows the stored date in the display format and installs a touch
     * listener that opens a date picker; any other row has its touch listener cleared so a reused
     * date view stops opening the picker.
     */
    private fun initDate(
        spinner: EditSpinner,
        value: String?,
        valueType: FormValueType,
        category: CategoryType,
        position: Int
    ) {

        if (valueType != FormValueType.DATE) {
            spinner.setOnTouchListener(null)
            return
        }

        // With no stored value the calendar stays at the current time, so the picker opens on
        // today.
        val calendar = Calendar.getInstance()
        if (!value.isNullOrEmpty()) {

            // Values with a dot or longer than six characters go to FormatUtils.convertData;
            // shorter ones are read as yyMMdd, so 900115 means year 90, month 01, day 15, and text
            // that pattern cannot parse throws ParseException, which is not caught here.
            val date = if (value.contains(".") || value.length > 6) {
                FormatUtils.convertData(value)
            } else {
                SimpleDateFormat("yyMMdd", Locale.US).parse(value)
            }

            calendar.time = date

            if (isRTL) {
                spinner.setText(FormatUtils.formatDataRTL(date))
            } else {
                spinner.setText(FormatUtils.formatData(date))
            }
            // The TextWatcher is added only after initDate runs, so without this explicit write
            // the formatted date would not reach the item.
            updateItem(spinner, position)
        }

        // The dialog and this calendar are created once per bind and shared with the date-set
        // listener, so reopening the picker starts from the last chosen date.
        val datePickerDialog = initDatePickerDialog(spinner, calendar, category)

        spinner.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        datePickerDialog.show()

                        // The dialog's buttons exist only after show(), so the reordering must
                        // follow it; removing the negative button and adding it again moves it to
                        // the end of its LinearLayout for right-to-left layouts.
                        if (isRTL) {
                            val button = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            val buttonLayout = button.parent as? LinearLayout
                            if (buttonLayout != null) {
                                buttonLayout.removeView(button)
                                buttonLayout.addView(button)
                            }
                        }
                    }
                }
                // Returning false keeps the EditSpinner's normal touch handling.
                return false
            }

        })
    }

    /**
     * Date().time is read when the dialog is built, so birth and issue dates are capped at bind
     * time, expiry dates cannot be earlier than it, and other categories are unrestricted.
     */
    private fun initDatePickerDialog(
        spinner: EditSpinner,
        calendar: Calendar,
        category: CategoryType
    ): DatePickerDialog {
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
        val dialog = DatePickerDialog(
            spinner.context,
            initDateChangeListener(spinner, calendar),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )


        when (category) {
            CategoryType.DATE_OF_BIRTH -> dialog.datePicker.maxDate = Date().time
            CategoryType.DATE_OF_ISSUE -> dialog.datePicker.maxDate = Date().time
            CategoryType.DATE_OF_EXPIRY -> dialog.datePicker.minDate = Date().time
            else -> Unit
        }

        return dialog
    }

    private fun initDateChangeListener(
        spinner: EditSpinner,
        calendar: Calendar
    ) = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(
            view: DatePicker?,
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int
        ) {
            // Writing into the shared calendar keeps the picked date for the next time the dialog
            // opens.
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // setText triggers the row's TextWatcher, which stores the formatted date through
            // updateItem.
            if (isRTL) {
                spinner.setText(FormatUtils.formatDataRTL(calendar.time))
            } else {
                spinner.setText(FormatUtils.formatData(calendar.time))
            }
        }
    }


    /**
     * SEX and COUNTRY rows get a themed dropdown of their list; every other row gets an empty
     * adapter, so a reused view drops its old options.
     */
    private fun setSpinner(spinner: EditSpinner, valueType: FormValueType) {
        val adapter = when (valueType) {
            FormValueType.SEX -> initAdapterWithList(spinner, sexList)
            FormValueType.COUNTRY -> initAdapterWithList(spinner, countryList)
            else -> {
                CustomArrayAdapter(
                    spinner.context,
                    android.R.layout.simple_spinner_dropdown_item, emptyList()
                )
            }
        }

        spinner.apply {
            // Only SEX rows are made unfocusable here; COUNTRY rows keep their focusability.
            if (valueType == FormValueType.SEX) {
                isFocusable = false
            }
            setAdapter(adapter)
        }
    }

    private fun initAdapterWithList(spinner: EditSpinner, contentList: ArrayList<String>) =
        CustomArrayAdapter(
            spinner.context,
            R.layout.simple_spinner_item_white,
            contentList,
            ColorUtils.parse(ThemeInstance.theme.inputTextColor),
            ColorUtils.parse(ThemeInstance.theme.inputBackgroundColor)
        )

    /**
     * isActive picks the icon tint: full secondaryTextColor once the field has text, and the
     * transparentColor70 variant of it while the field is blank.
     */
    internal fun setFieldType(spinner: EditSpinner, valueType: FormValueType, isActive: Boolean) {
        setFieldType(spinner, getDrawableType(spinner, valueType, isActive))
    }

    private fun getDrawableType(
        spinner: EditSpinner,
        fieldType: FormValueType,
        isActive: Boolean
    ): Drawable? {
        // The when is exhaustive over FormValueType; TEXT and BOOLEAN map to no icon, which makes
        // setFieldType leave the field editable.
        val drawable = when (fieldType) {
            FormValueType.TEXT -> null
            FormValueType.BOOLEAN -> null
            FormValueType.DATE -> R.drawable.ic_calendar
            FormValueType.SEX -> R.drawable.ic_arrow_down_white
            FormValueType.COUNTRY -> R.drawable.ic_arrow_down_white
            FormValueType.FILE -> R.drawable.ic_upload_file
        }

        return drawable?.let {
            // The !! means a drawable resource that cannot be loaded throws instead of falling
            // back to no icon.
            AppCompatResources.getDrawable(spinner.context, it)!!.apply {
                setColorFilter(
                    if (isActive)
                        ColorUtils.parse(ThemeInstance.theme.secondaryTextColor)
                    else ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.secondaryTextColor)),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }

    /**
     * A null drawable means free text: the field stays editable, with start or end alignment by
     * direction. Otherwise the field is read-only and the icon goes on the left for right-to-left
     * and on the right otherwise, following the left, top, right, bottom order of
     * setCompoundDrawablesWithIntrinsicBounds.
     */
    private fun setFieldType(spinner: EditSpinner, drawable: Drawable?) {
        spinner.apply {
            if (drawable == null) {
                setEditable(true)
                setDropDownDrawable(null)
                setTextAlignment(if (isRTL) View.TEXT_ALIGNMENT_TEXT_END else View.TEXT_ALIGNMENT_TEXT_START)
            } else {
                setEditable(false)
                if (isRTL) {
                    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                }
            }
        }
    }

    /**
     * Renders every page of the PDF into its own ARGB_8888 bitmap. It returns null only on
     * OutOfMemoryError; any other exception is printed and the pages rendered so far are returned.
     */
    private fun pdfToBitmap(context: Context, pdfFile: File): ArrayList<Bitmap>? {
        val bitmaps = ArrayList<Bitmap>()
        val renderer: PdfRenderer?
        try {
            renderer = PdfRenderer(
                ParcelFileDescriptor.open(
                    pdfFile,
                    ParcelFileDescriptor.MODE_READ_ONLY
                )
            )
            var bitmap: Bitmap?
            val pageCount = renderer.pageCount
            for (i in 0 until pageCount) {
                val page = renderer.openPage(i)
                // Page sizes are in points (1/72 inch), and the integer division truncates the
                // scale, so at 420 dpi the factor is 5 and a 612-point-wide page becomes 3060
                // pixels wide.
                bitmap = Bitmap.createBitmap(
                    context.resources.displayMetrics.densityDpi / 72 * page.width,
                    context.resources.displayMetrics.densityDpi / 72 * page.height,
                    Bitmap.Config.ARGB_8888
                )
                bitmap?.let {
                    page.render(
                        bitmap,
                        null,
                        null,
                        PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                    )
                    bitmaps.add(bitmap)
                }
                // PdfRenderer allows only one open page at a time, so each page must be closed
                // before the next openPage call.
                page.close()
            }

            renderer.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return null
        }
        return bitmaps
    }

    /**
     * Each validator set is built on first use and then kept for the life of this adapter.
     */
    private val emailFieldValidators by lazy { emailFieldValidatorsDefault() }

    private val nameFieldValidators by lazy { nameFieldValidatorsDefault() }

    private val numberFieldValidators by lazy { numberFieldValidatorsDefault() }

    private val phoneNumberFieldValidators by lazy { phoneNumberFieldValidatorsDefault() }

    private val emptyFieldValidators by lazy { emptyFieldValidatorsDefault() }
}
