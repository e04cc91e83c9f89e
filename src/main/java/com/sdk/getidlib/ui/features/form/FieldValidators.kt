/*
 * Builds fresh rule arrays for form fields. Each array starts with the required rule, so an empty
 * value always reports that message first.
 */
package com.sdk.getidlib.ui.features.form

import com.sdk.getidlib.helpers.InputValidator

private fun notEmpty() = InputValidator("This field is required") { it.isNotEmpty() }

fun emptyFieldValidatorsDefault() = arrayOf(notEmpty())

fun emailFieldValidatorsDefault() = arrayOf(
    notEmpty(),
    InputValidator("Enter a valid email") { Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(it) }
)

fun nameFieldValidatorsDefault() = arrayOf(
    notEmpty(),
    InputValidator("Use letters, spaces, hyphens and apostrophes only") { Regex("[\\p{L} '-]+").matches(it) }
)

/**
 * An optional plus, then 5 to 20 digits, spaces, brackets or hyphens: "12-34" passes and "1234"
 * fails.
 */
fun phoneNumberFieldValidatorsDefault() = arrayOf(
    notEmpty(),
    InputValidator("Enter a valid phone number") { Regex("\\+?[0-9 ()-]{5,20}").matches(it) }
)

/**
 * On the JVM, \p{Alnum} covers only ASCII letters and digits, so "ÄB1" fails. The name rule's
 * \p{L} accepts any letter, as in "Zoë O'Neil".
 */
fun numberFieldValidatorsDefault() = arrayOf(
    notEmpty(),
    InputValidator("Use letters, digits and hyphens only") { Regex("[\\p{Alnum}-]+").matches(it) }
)
