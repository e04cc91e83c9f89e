/*
 * A global holder: start builds fresh states and repositories and publishes them through lateinit
 * properties that only this object can set. start must run before any property is read, otherwise
 * reading throws UninitializedPropertyAccessException. Calling start again replaces every object,
 * and earlier holders keep the old ones.
 */
package com.sdk.getidlib.app.di

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.data.cache.runtime.AppDocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.AppLivenessState
import com.sdk.getidlib.model.data.cache.runtime.AppPhotoState
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepositoryImpl
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepositoryImpl
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.global.FlowRepository

/**
 * Creates the runtime states and the repositories once per verification; the calling app starts
 * it with the API's base URL and its listener for a failed verification.
 */
object AppComponent {
    lateinit var photoState: AppPhotoState
        private set
    lateinit var documentTypeRepository: DocumentTypeRepository
        private set
    lateinit var livenessRepository: LivenessRepository
        private set
    lateinit var eventsRepository: EventsRepository
        private set
    lateinit var flowRepository: FlowRepository
        private set

    fun start(baseUrl: String, onVerificationFail: (GetIDError) -> Unit) {
        // Created first because the document repository receives this same instance. Files written
        // to AppComponent.photoState therefore reach it.
        photoState = AppPhotoState()
        eventsRepository = EventsRepository(onVerificationFail)
        flowRepository = FlowRepository()
        documentTypeRepository =
            DocumentTypeRepositoryImpl(AppDocumentTypeState(), photoState, NetworkComponent(baseUrl))
        // Receives the same events repository that carries the app's failure listener.
        livenessRepository = LivenessRepositoryImpl(AppLivenessState(), eventsRepository)
    }
}
