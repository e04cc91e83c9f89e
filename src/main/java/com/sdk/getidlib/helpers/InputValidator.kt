/*
 * Checks an EditText against an ordered array of rules and stops at the first failure.
 */
package com.sdk.getidlib.helpers

import android.widget.EditText

/**
 * One rule of a field: errorText is shown when isValid rejects the trimmed text.
 */
class InputValidator(val errorText: String, val isValid: (String) -> Boolean)

/**
 * Shows the first failing rule's text as the field's error, or clears the error when all pass.
 */
fun EditText.multiValidateWithErrorTextView(validators: Array<InputValidator>) {
    /**
     * Missing text counts as empty, and trimming makes "  " fail a not-empty rule.
     */
    val value = text?.toString()?.trim() ?: String.empty
    /**
     * Null clears the error. The order decides the message: an empty email shows the required
     * text, not the format text.
     */
    error = validators.firstOrNull { !it.isValid(value) }?.errorText
}
