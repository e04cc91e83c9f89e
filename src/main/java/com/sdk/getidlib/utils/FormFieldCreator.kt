/*
 * Turns configuration Fields into FormField objects for a profile form and can drop those whose
 * value fails a check chosen by the field's value type. createFormField maps each field type
 * string to a localized label, a FormValueType and a CategoryType. The two list methods run it
 * over a list, and validAndCreateFormFieldsList then sends each built field's value to
 * validateDate, validateGender, validateCountry or validateText. The validators keep no state and
 * can also be called on their own.
 */
package com.sdk.getidlib.utils

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.entity.configuration.Fields
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object FormFieldCreator {

	fun createFormFieldsList(list: List<Fields>): List<FormField> = list.map { createFormField(it) }

	/**
	 * Fields are built and filtered lazily, one at a time. A field whose value fails its check is
	 * left out of the result rather than reported, and value types with no check, such as BOOLEAN,
	 * are always kept.
	 */
	fun validAndCreateFormFieldsList(list: List<Fields>): List<FormField> {
		return list.asSequence()
			.map { createFormField(it) }
			.filter { field ->
				when (field.valueType) {
					FormValueType.DATE -> validateDate(field.value)
					FormValueType.SEX -> validateGender(field.value)
					FormValueType.COUNTRY -> validateCountry(field.value)
					FormValueType.TEXT -> validateText(field.value)
					else -> true
				}
			}
			.toList()
	}

	fun validateDate(value: String): Boolean {
		var isValid = true
		// A new non-lenient formatter is made on each call, so out-of-range parts are rejected:
		// "1990-02-30" throws and returns false, while "1990-02-28" passes. Parsing only has to
		// match from the start of the string.
		val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
		sdf.isLenient = false
		try {
			//if not valid, it will throw ParseException
			sdf.parse(value)
		} catch (ex: ParseException) {
			isValid = false
		}
		return isValid
	}

	/**
	 * Case-sensitive, so "Male" or "MALE" returns false.
	 */
	fun validateGender(value: String): Boolean = value == "female" || value == "male"

	/**
	 * Accepts exactly three characters that are all uppercase, so "USA" passes, while "usa", "US"
	 * and "US1" fail.
	 */
	fun validateCountry(value: String): Boolean {
		return if (value.length == 3) {
			value.toCharArray().filter { it.isUpperCase() }.size == value.length
		} else {
			false
		}
	}

	fun validateText(value: String): Boolean {
		// Length counts UTF-16 chars, so 1 to 256 of them pass and an empty value fails.
		return value.isNotEmpty() && value.length <= 256
	}

	/**
	 * Matching uses the lowercased type, so "Email" hits the email branch, and some categories
	 * accept both a hyphen and a space spelling. The original fieldType is still passed on
	 * unchanged. The cast throws when fieldType is null or not a String. Every branch takes
	 * content from field.content, falling back to String.empty, and copies required.
	 */
	fun createFormField(field: Fields): FormField {
		return when ((field.fieldType as String).toLowerCase()) {
			"nationality" -> FormField(
				Localization.dictionary.profileData_fieldCategories_nationality,
				FormValueType.COUNTRY,
				CategoryType.NATIONALITY,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			"email" -> FormField(
				Localization.dictionary.profileData_fieldCategories_email,
				FormValueType.TEXT,
				CategoryType.EMAIL,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			"city-of-residence" -> FormField(
				Localization.dictionary.profileData_fieldCategories_cityOfResidence,
				FormValueType.TEXT,
				CategoryType.CITY_OF_RESIDENCE,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			"country-of-residence" -> FormField(
				Localization.dictionary.profileData_fieldCategories_countryOfResidence,
				FormValueType.COUNTRY,
				CategoryType.COUNTRY_OF_RESIDENCE,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			"document-number" -> FormField(
				Localization.dictionary.profileData_fieldCategories_documentNumber,
				FormValueType.TEXT,
				CategoryType.DOCUMENT_NUMBER,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			"date-of-issue" -> FormField(
				Localization.dictionary.profileData_fieldCategories_dateOfIssue,
				FormValueType.DATE,
				CategoryType.DATE_OF_ISSUE,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			"date-of-expiry" -> FormField(
				Localization.dictionary.profileData_fieldCategories_dateOfExpiry,
				FormValueType.DATE,
				CategoryType.DATE_OF_EXPIRY,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			"first-name", "first name" -> FormField(
				Localization.dictionary.profileData_fieldCategories_firstName,
				FormValueType.TEXT,
				CategoryType.FIRST_NAME,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			"last-name", "last name" -> FormField(
				Localization.dictionary.profileData_fieldCategories_lastName,
				FormValueType.TEXT,
				CategoryType.LAST_NAME,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			"date-of-birth", "date of birth" -> FormField(
				Localization.dictionary.profileData_fieldCategories_dateOfBirth,
				FormValueType.DATE,
				CategoryType.DATE_OF_BIRTH,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			"address" -> FormField(
				Localization.dictionary.profileData_fieldCategories_address,
				FormValueType.TEXT,
				CategoryType.ADDRESS,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			"sex", "gender" -> FormField(
				Localization.dictionary.profileData_fieldCategories_sex,
				FormValueType.SEX,
				CategoryType.SEX,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			"personal-number" -> FormField(
				Localization.dictionary.profileData_fieldCategories_personalNumber,
				FormValueType.TEXT,
				CategoryType.PERSONAL_NUMBER,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			"phone-number" -> FormField(
				Localization.dictionary.profileData_fieldCategories_phone,
				FormValueType.TEXT,
				CategoryType.PHONE_NUMBER,
				field.fieldType,
				content = field.content ?: String.empty,
				required = field.required
			)
			else -> {
				// Unknown types become CUSTOM fields. Only the exact, case-sensitive contentType
				// "boolean" selects the BOOLEAN value type, and anything else becomes TEXT. The
				// label falls back from label to category to fieldType, and category rather than
				// fieldType goes into the fourth argument.
				if (field.contentType == "boolean") {
					FormField(
						field.label ?: field.category ?: field.fieldType,
						FormValueType.BOOLEAN,
						CategoryType.CUSTOM,
						field.category,
						content = field.content ?: String.empty,
						required = field.required
					)
				} else {
					FormField(
						field.label ?: field.category ?: field.fieldType,
						FormValueType.TEXT,
						CategoryType.CUSTOM,
						field.category,
						content = field.content ?: String.empty,
						required = field.required
					)
				}
			}
		}
	}
}
