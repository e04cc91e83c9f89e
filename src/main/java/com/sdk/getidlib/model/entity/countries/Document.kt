package com.sdk.getidlib.model.entity.countries

/**
 * A document type offered for a country, e.g. "passport".
 */
data class Document(val documentType: String)
