package com.sdk.getidlib.model.entity.countries

/**
 * country is the ISO 3166 alpha-3 code, name the shown name.
 */
data class Country(val country: String, val name: String)
