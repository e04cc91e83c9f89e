package com.sdk.getidlib.model.entity.configuration

/**
 * A raw field of the verification configuration.
 */
data class Fields(
    val fieldType: Any?,
    val content: String? = null,
    val required: Boolean = false,
    val contentType: String? = null,
    val label: String? = null,
    val category: String? = null
)
