/*
 * Implements the document repository. Every property and setter except sendDocument reads or
 * writes the shared AppDocumentTypeState, so the repository holds no values of its own.
 * sendDocument alone reads AppPhotoState and calls the network service. The front and back media
 * must therefore be stored in AppPhotoState before sendDocument runs, or the request goes out
 * without them.
 */
package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.app.common.objects.PhotoEnum
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.data.cache.runtime.AppDocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.AppPhotoState
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.model.entity.documents.DocumentData
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

/**
 * Two instances built on the same AppDocumentTypeState see each other's writes at once, because
 * nothing is cached here.
 */
internal class DocumentTypeRepositoryImpl(
    private val documentTypeState: AppDocumentTypeState,
    private val photoState: AppPhotoState,
    private val networkComponent: NetworkComponent
) :
    DocumentTypeRepository {

    override fun onUpdateCountry(country: Country) {
        documentTypeState.country = country
    }

    override val country: Country
        get() = documentTypeState.country

    override fun onUpdateDocument(document: Document) {
        documentTypeState.document = document
    }

    override val document: Document
        get() = documentTypeState.document

    /**
     * Maps onto the state field isPrefillRequire; the two names differ, but they are the same
     * value.
     */
    override var prefillRequired: Boolean
        get() = documentTypeState.isPrefillRequire
        set(value) {
            documentTypeState.isPrefillRequire = value
        }

    override fun saveMrzRecord(mrz: String) {
        documentTypeState.mrzRecord = mrz
    }

    override val mrzRecord: String
        get() = documentTypeState.mrzRecord

    override val allowDocumentPhotosFromGallery: Boolean
        get() = documentTypeState.allowDocumentPhotosFromGallery

    override fun saveAllowDocumentPhotosFromGallery(isAllow: Boolean) {
        documentTypeState.allowDocumentPhotosFromGallery = isAllow
    }

    override var isShowGuideline: Boolean
        get() = documentTypeState.isShowGuideline
        set(value) {
            documentTypeState.isShowGuideline = value
        }

    /**
     * Builds up to two multipart parts, one per side. A side whose media is null becomes a null
     * part and is passed to sendDocumentPhoto as null rather than being rejected here.
     */
    override suspend fun sendDocument(): Response<DocumentData> {
        // Uses the form field name "front", lowercased with Locale.US so the device locale cannot
        // change it, the file name "blob" and the image/jpeg type. asRequestBody streams the file
        // when the request is written, so the file must still exist at that point.
        val frontPhoto: MultipartBody.Part? = photoState.frontDocumentMedia?.let {
            MultipartBody.Part.createFormData(
                PhotoEnum.FRONT.name.lowercase(
                    Locale.US
                ), "blob", it.asRequestBody("image/jpeg".toMediaTypeOrNull())
            )
        }
        // Same as the front part, but under the form field name "back".
        val backPhoto: MultipartBody.Part? = photoState.backDocumentMedia?.let {
            MultipartBody.Part.createFormData(
                PhotoEnum.BACK.name.lowercase(
                    Locale.US
                ), "blob", it.asRequestBody("image/jpeg".toMediaTypeOrNull())
            )
        }
        // A new service is obtained from networkComponent on each call; both parts go out in a
        // single request.
        return networkComponent.appService().sendDocumentPhoto(frontPhoto, backPhoto)
    }

    override fun saveFromGallery(fromGallery: Boolean) {
        documentTypeState.fromGallery = fromGallery
    }

    override val fromGallery: Boolean
        get() = documentTypeState.fromGallery

    override var frontId: String?
        get() = documentTypeState.frontId
        set(value) {
            documentTypeState.frontId = value
        }

    override var backId: String?
        get() = documentTypeState.backId
        set(value) {
            documentTypeState.backId = value
        }

    override var requiredFields: List<String>
        get() = documentTypeState.requiredFields
        set(value) {
            documentTypeState.requiredFields = value
        }

    override fun getIsRTL(): Boolean {
        return documentTypeState.isRTL
    }

    override fun setIsRTL(isRTL: Boolean) {
        documentTypeState.isRTL = isRTL
    }
}
