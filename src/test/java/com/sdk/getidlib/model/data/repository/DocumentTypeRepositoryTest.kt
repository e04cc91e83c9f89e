/*
 * Checks that DocumentTypeRepositoryImpl keeps its choices in the AppDocumentTypeState it
 * receives, not in itself. One repository writes every value, and a second one built over the same
 * state reads them back. NetworkComponent only needs a base URL ending in a slash, since nothing
 * here sends a request.
 */
package com.sdk.getidlib.model.data.repository

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.data.cache.runtime.AppDocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.AppPhotoState
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepositoryImpl
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DocumentTypeRepositoryTest {
    @Test
    fun choicesAreKeptInTheSharedState() {
        val state = AppDocumentTypeState()
        // Built once and shared by both repositories.
        val network = NetworkComponent("http://127.0.0.1:1/")
        with(DocumentTypeRepositoryImpl(state, AppPhotoState(), network)) {
            onUpdateCountry(Country("DEU", "Germany"))
            onUpdateDocument(Document("passport"))
            prefillRequired = true
            saveMrzRecord("P<DEU")
            saveAllowDocumentPhotosFromGallery(true)
            saveFromGallery(true)
            frontId = "f1"
            backId = "b1"
            requiredFields = listOf("front")
            isShowGuideline = true
            setIsRTL(true)
        }
        // Gets a new AppPhotoState, so only the shared document state can explain what it reads.
        val seen = DocumentTypeRepositoryImpl(state, AppPhotoState(), network)
        assertEquals(Country("DEU", "Germany"), seen.country)
        assertEquals(Document("passport"), seen.document)
        assertEquals("P<DEU", seen.mrzRecord)
        // Comparing pairs checks both ids in one assertion.
        assertEquals("f1" to "b1", seen.frontId to seen.backId)
        assertEquals(listOf("front"), seen.requiredFields)
        // Joined with &&, so any single false flag fails the check.
        assertTrue(seen.prefillRequired && seen.allowDocumentPhotosFromGallery && seen.fromGallery)
        assertTrue(seen.isShowGuideline && seen.getIsRTL())
    }
}
