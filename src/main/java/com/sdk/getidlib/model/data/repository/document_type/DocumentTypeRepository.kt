/*
 * Declares the state a document-capture flow keeps between screens: the chosen country and
 * document, the gallery and guideline flags, the MRZ text, the front and back IDs, the required
 * fields and the right-to-left flag. It also declares the call that uploads the captured photos.
 */
package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.model.entity.documents.DocumentData
import retrofit2.Response

interface DocumentTypeRepository {

    fun onUpdateCountry(country: Country)

    val country: Country

    fun onUpdateDocument(document: Document)

    val document: Document

    var prefillRequired: Boolean

    fun saveMrzRecord(mrz: String)

    fun saveAllowDocumentPhotosFromGallery(isAllow: Boolean)

    val allowDocumentPhotosFromGallery: Boolean

    /**
     * Suspends until the upload completes; the Retrofit Response carries the HTTP status along
     * with any parsed DocumentData body.
     */
    suspend fun sendDocument() : Response<DocumentData>

    fun saveFromGallery(fromGallery: Boolean)
    val fromGallery: Boolean

    val mrzRecord: String

    var frontId: String?
    var backId: String?

    var requiredFields: List<String>
    var isShowGuideline: Boolean

    fun setIsRTL(isRTL: Boolean)
    fun getIsRTL(): Boolean
}
