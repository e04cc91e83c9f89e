/*
 * Models the form: the enums describe how a row is edited and what it holds. FormField is one row,
 * whose value and file change while isRequired stays fixed.
 */
package com.sdk.getidlib.model.app.form

import java.io.File

enum class FormValueType { TEXT, BOOLEAN, DATE, SEX, COUNTRY, FILE }

enum class CategoryType {
    FIRST_NAME, LAST_NAME, EMAIL, DATE_OF_BIRTH, ADDRESS, BIRTH_PLACE, NATIONALITY, PERSONAL_NUMBER,
    DOCUMENT_NUMBER, SEX, CUSTOM, PHONE_NUMBER, CITY_OF_RESIDENCE, COUNTRY_OF_RESIDENCE,
    DATE_OF_ISSUE, DATE_OF_EXPIRY
}

/**
 * One form row: fieldType is the configuration key, value starts as the configured content.
 */
class FormField(
    val title: String,
    val valueType: FormValueType,
    val category: CategoryType,
    val fieldType: String?,
    content: String,
    required: Boolean
) {
    /**
     * Starts as the configured content and is overwritten as the user edits.
     */
    var value: String = content
    val isRequired: Boolean = required
    /**
     * Null until a file is attached.
     */
    var file: File? = null
}
