/*
 * Builds one Retrofit service per NetworkComponent over a plain OkHttpClient with Gson.
 * appService() always returns that one instance.
 */
package com.sdk.getidlib.app.di.network

import com.sdk.getidlib.model.entity.documents.DocumentData
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface AppService {
    /**
     * Multipart POST to document, relative to baseUrl. Retrofit leaves a null part out of the body
     * and reads the JSON reply into DocumentData.
     */
    @Multipart
    @POST("document")
    suspend fun sendDocumentPhoto(
        @Part front: MultipartBody.Part?,
        @Part back: MultipartBody.Part?
    ): Response<DocumentData>
}

/**
 * The HTTP client of the verification API at baseUrl.
 */
class NetworkComponent(baseUrl: String) {
    /**
     * Retrofit requires baseUrl to end in a slash; otherwise baseUrl throws
     * IllegalArgumentException here.
     */
    private val appService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AppService::class.java)

    fun appService(): AppService = appService
}
