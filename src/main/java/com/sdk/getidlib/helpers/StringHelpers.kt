/*
 * Lets code write String.empty, as InputValidator does for missing text.
 */
package com.sdk.getidlib.helpers

val String.Companion.empty: String
    get() = ""
