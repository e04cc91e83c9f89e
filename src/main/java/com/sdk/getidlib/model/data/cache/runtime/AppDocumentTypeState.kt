/*
 * Holds the document choices as plain mutable fields. Any repository built over the same instance
 * sees the same values.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document

/**
 * The document choices of the running verification.
 */
class AppDocumentTypeState {
    /**
     * Reading either field before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var country: Country
    lateinit var document: Document
    var isPrefillRequire = false
    var mrzRecord = ""
    var allowDocumentPhotosFromGallery = false
    var isShowGuideline = false
    var fromGallery = false
    var frontId: String? = null
    var backId: String? = null
    var requiredFields: List<String> = emptyList()
    var isRTL = false
}
