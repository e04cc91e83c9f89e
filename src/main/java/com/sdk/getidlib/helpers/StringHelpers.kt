package com.sdk.getidlib.helpers

fun String.Companion.getEmpty(): String = ""

val String.Companion.empty: String
    @JvmName("emptyString") get() = ""
