/*
 * Checks that the document repository uploads the front and back photos set on
 * AppComponent.photoState as a multipart request and returns the ids that a loopback
 * DocumentApiStub computes for them. Each test gets its own stub, and init points AppComponent at
 * that stub's URL, so received starts empty in every test. The id() helper recomputes the stub's
 * ids on its own, so a wrong id in the response cannot pass unnoticed.
 */
package com.sdk.getidlib.model.data.repository

import com.sdk.getidlib.app.di.AppComponent
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import stubs.DocumentApiStub

class DocumentUploadTest {
    private val api = DocumentApiStub()
    private val front = photo(byteArrayOf(-1, -40, 1, 2, 3))
    private val back = photo(byteArrayOf(-1, -40, 4, 5, 13, 10))

    init {
        AppComponent.start(api.url) {}
    }

    /**
     * Each photo is a temporary file holding exactly the given bytes. deleteOnExit removes it when
     * the JVM exits, not when the test ends.
     */
    private fun photo(bytes: ByteArray) = File.createTempFile("photo", ".jpg").apply { deleteOnExit(); writeBytes(bytes) }

    /**
     * The id is the name, a dash and the first 6 bytes of the SHA-256 as 12 hex digits. "%02x"
     * gives each byte two digits, so a digest starting 0x0a gives "0a".
     */
    private fun id(name: String, file: File) =
        name + "-" + MessageDigest.getInstance("SHA-256").digest(file.readBytes()).take(6).joinToString("") { "%02x".format(it) }

    /**
     * Stopping the stub after each test frees its port and its server thread.
     */
    @After
    fun stop() = api.stop()

    @Test
    fun frontAndBackAreUploadedAndTheirIdsComeBack() = runBlocking {
        AppComponent.photoState.frontDocumentMedia = front
        AppComponent.photoState.backDocumentMedia = back
        // sendDocument is a suspend function, which is why the test body runs inside runBlocking.
        val response = AppComponent.documentTypeRepository.sendDocument()
        assertEquals(200, response.code())
        assertEquals(id("front", front), response.body()!!.frontId)
        assertEquals(id("back", back), response.body()!!.backId)
        // Parts arrive in a fixed order, front first and then back.
        assertEquals(listOf("front", "back"), api.received.map { it.name })
        api.received.forEach {
            // Every part has the filename "blob" and an image/jpeg type, whatever the temporary
            // file is called.
            assertEquals("blob", it.filename)
            assertEquals("image/jpeg", it.contentType)
        }
        // Compares the back part byte for byte, so any change to the payload on its way through
        // the multipart body fails here.
        assertArrayEquals(back.readBytes(), api.received[1].bytes)
    }

    @Test
    fun onlyTheFrontIsSentWhenNoBackIsSet() = runBlocking {
        AppComponent.photoState.frontDocumentMedia = front
        val data = AppComponent.documentTypeRepository.sendDocument().body()!!
        assertEquals(id("front", front), data.frontId)
        // With no back part sent, the stub returns no backId, and it is read as null.
        assertNull(data.backId)
        assertEquals(listOf("front"), api.received.map { it.name })
    }

    @Test
    fun noPhotoSetSendsNothing() {
        // With no photo set, sendDocument throws IllegalStateException, and runBlocking rethrows
        // it to assertThrows.
        assertThrows(IllegalStateException::class.java) { runBlocking { AppComponent.documentTypeRepository.sendDocument() } }
        // No request reaches the stub, so the exception is thrown before any upload.
        assertEquals(0, api.received.size)
    }
}
