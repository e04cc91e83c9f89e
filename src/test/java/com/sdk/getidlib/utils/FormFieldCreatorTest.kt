/*
 * Checks how FormFieldCreator turns Fields into FormField. Known type strings, and their aliases
 * in any letter case, fix the value type, the category and the localized title. Unknown types
 * become CUSTOM fields. validAndCreateFormFieldsList drops fields whose value fails the rule for
 * their type. Titles are compared with Localization.dictionary, so the checks hold in any
 * language.
 */
package com.sdk.getidlib.utils

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.entity.configuration.Fields
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FormFieldCreatorTest {
    private val dictionary = Localization.dictionary

    @Test
    fun knownTypesAndAliasesMapCaseInsensitively() {
        // Each entry gives the spellings of a type with the value type, category and title they
        // must map to. For example, "sex" and "Gender" both become SEX with the same title.
        val expected = listOf(
            Triple(listOf("nationality"), FormValueType.COUNTRY, CategoryType.NATIONALITY) to dictionary.profileData_fieldCategories_nationality,
            Triple(listOf("email"), FormValueType.TEXT, CategoryType.EMAIL) to dictionary.profileData_fieldCategories_email,
            Triple(listOf("city-of-residence"), FormValueType.TEXT, CategoryType.CITY_OF_RESIDENCE) to dictionary.profileData_fieldCategories_cityOfResidence,
            Triple(listOf("country-of-residence"), FormValueType.COUNTRY, CategoryType.COUNTRY_OF_RESIDENCE) to dictionary.profileData_fieldCategories_countryOfResidence,
            Triple(listOf("document-number"), FormValueType.TEXT, CategoryType.DOCUMENT_NUMBER) to dictionary.profileData_fieldCategories_documentNumber,
            Triple(listOf("date-of-issue"), FormValueType.DATE, CategoryType.DATE_OF_ISSUE) to dictionary.profileData_fieldCategories_dateOfIssue,
            Triple(listOf("date-of-expiry"), FormValueType.DATE, CategoryType.DATE_OF_EXPIRY) to dictionary.profileData_fieldCategories_dateOfExpiry,
            Triple(listOf("first-name", "First Name"), FormValueType.TEXT, CategoryType.FIRST_NAME) to dictionary.profileData_fieldCategories_firstName,
            Triple(listOf("last-name", "LAST NAME"), FormValueType.TEXT, CategoryType.LAST_NAME) to dictionary.profileData_fieldCategories_lastName,
            Triple(listOf("date-of-birth", "Date of Birth"), FormValueType.DATE, CategoryType.DATE_OF_BIRTH) to dictionary.profileData_fieldCategories_dateOfBirth,
            Triple(listOf("address"), FormValueType.TEXT, CategoryType.ADDRESS) to dictionary.profileData_fieldCategories_address,
            Triple(listOf("sex", "Gender"), FormValueType.SEX, CategoryType.SEX) to dictionary.profileData_fieldCategories_sex,
            Triple(listOf("Personal-Number"), FormValueType.TEXT, CategoryType.PERSONAL_NUMBER) to dictionary.profileData_fieldCategories_personalNumber,
            Triple(listOf("phone-number"), FormValueType.TEXT, CategoryType.PHONE_NUMBER) to dictionary.profileData_fieldCategories_phone
        )
        for ((spec, title) in expected) {
            for (type in spec.first) {
                // Every spelling is given the value "v" and required = true, and both must come
                // through unchanged.
                val field = FormFieldCreator.createFormField(Fields(type, "v", required = true))
                // The type string is the assertion message, so a failure names the spelling that
                // failed.
                assertEquals(type, title, field.title)
                assertEquals(type, spec.second, field.valueType)
                assertEquals(type, spec.third, field.category)
                assertEquals(type, "v", field.value)
                assertTrue(field.isRequired)
            }
        }
        // A field with no value gets an empty string.
        assertEquals("", FormFieldCreator.createFormField(Fields("email")).value)
    }

    @Test
    fun unknownTypesBecomeCustomTitledLabelThenCategoryThenType() {
        // A boolean content type gives BOOLEAN even for an unknown type. The label becomes the
        // title, and the category, not the type, becomes fieldType.
        val boolean = FormFieldCreator.createFormField(Fields("consent", contentType = "boolean", label = "I agree", category = "terms"))
        assertEquals(FormValueType.BOOLEAN, boolean.valueType)
        assertEquals(CategoryType.CUSTOM, boolean.category)
        assertEquals("I agree", boolean.title)
        assertEquals("terms", boolean.fieldType)
        // Without a label the title falls back to the category, and without that to the type, and
        // the value type is TEXT.
        val text = FormFieldCreator.createFormFieldsList(listOf(Fields("x", category = "nickname"), Fields("x")))
        assertEquals(listOf(FormValueType.TEXT, FormValueType.TEXT), text.map { it.valueType })
        assertEquals(listOf("nickname", "x"), text.map { it.title })
    }

    @Test
    fun validListDropsFieldsFailingTheirTypeRule() {
        // Kept: a real date, "female", "DEU", a non-empty address and the boolean "yes". Dropped:
        // 30 February, "Male" for gender, the lower-case "deu", the two-letter "DE", the empty
        // address and a 257-character name.
        val fields = listOf(
            Fields("date-of-birth", "1990-04-15"), Fields("date-of-expiry", "2021-02-30"),
            Fields("sex", "female"), Fields("gender", "Male"),
            Fields("nationality", "DEU"), Fields("nationality", "deu"), Fields("country-of-residence", "DE"),
            Fields("address", "Main St 1"), Fields("address", ""), Fields("first-name", "a".repeat(257)),
            Fields("terms", "yes", contentType = "boolean")
        )
        val valid = FormFieldCreator.validAndCreateFormFieldsList(fields)
        assertEquals(listOf("1990-04-15", "female", "DEU", "Main St 1", "yes"), valid.map { it.value })
        // 256 characters is the longest text that passes, and the date rule rejects the day-first
        // order.
        assertTrue(FormFieldCreator.validateText("a".repeat(256)))
        assertFalse(FormFieldCreator.validateDate("15-04-1990"))
    }
}
