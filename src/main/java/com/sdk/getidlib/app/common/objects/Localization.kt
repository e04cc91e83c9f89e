/*
 * Keeps every shown text in one mutable Dictionary behind the global Localization.dictionary. A
 * calling app can change single entries or swap the whole object. Readers that copy a text, such
 * as a presenter taking its title at construction, do not see later changes.
 */
package com.sdk.getidlib.app.common.objects

import com.sdk.getidlib.model.entity.countries.Country
import java.util.Locale

/**
 * The texts the SDK shows, with English defaults.
 */
class Dictionary(
    var profileData_fieldCategories_firstName: String = "First name",
    var profileData_fieldCategories_lastName: String = "Last name",
    var profileData_fieldCategories_email: String = "Email",
    var profileData_fieldCategories_dateOfBirth: String = "Date of birth",
    var profileData_fieldCategories_address: String = "Address",
    var profileData_fieldCategories_nationality: String = "Nationality",
    var profileData_fieldCategories_personalNumber: String = "Personal number",
    var profileData_fieldCategories_documentNumber: String = "Document number",
    var profileData_fieldCategories_sex: String = "Sex",
    var profileData_fieldCategories_phone: String = "Phone number",
    var profileData_fieldCategories_cityOfResidence: String = "City of residence",
    var profileData_fieldCategories_countryOfResidence: String = "Country of residence",
    var profileData_fieldCategories_dateOfIssue: String = "Date of issue",
    var profileData_fieldCategories_dateOfExpiry: String = "Date of expiry",
    var profileData_form_allowedFileFormats: String = "Allowed file formats:",
    var guidelines_document_header: String = "Document photo",
    var liveness_shared_header: String = "Liveness check",
    var liveness_errors_timeout: String = "Time is up. Please try again.",
    var liveness_errors_noFace: String = "No face found. Keep your face in the frame.",
    var liveness_errors_lowConfidence: String = "We could not verify you. Please try again.",
    var liveness_errors_multipleFaces: String = "More than one face found.",
    var liveness_errors_slowConnection: String = "Your connection is too slow.",
    var liveness_errors_followInstructions: String = "Please follow the instructions.",
    var liveness_errors_faceTooSmall: String = "Move closer to the camera.",
    var liveness_errors_tooManyFrames: String = "Too many frames were sent.",
    var errors_liveness_serverUnavailable: String = "The liveness server is unavailable.",
    var errors_liveness_unsupportedVersion: String = "This liveness version is not supported.",
    var errors_shared_invalidToken: String = "The token is invalid.",
    var errors_shared_somethingWentWrong: String = "Something went wrong.",
    var countries: List<Country> = Locale.getISOCountries().map {
        // Turns each ISO alpha-2 code from Locale.getISOCountries into an alpha-3 code and an
        // English name, e.g. DE gives Country("DEU", "Germany"). The list is built once per
        // Dictionary.
        Locale("", it).let { locale -> Country(locale.isO3Country, locale.getDisplayCountry(Locale.ENGLISH)) }
    }
)

object Localization {
    // Replacing this object affects only reads made afterwards.
    var dictionary = Dictionary()
}
