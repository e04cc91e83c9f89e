/*
 * Passes a failure straight to the app's callback on the calling thread, with nothing stored or
 * queued.
 */
package com.sdk.getidlib.model.data.repository.events

import com.sdk.getidlib.model.entity.events.GetIDError

/**
 * Reports the verification's events to the listener the calling app gave.
 */
class EventsRepository(private val onVerificationFail: (GetIDError) -> Unit) {
    fun verificationFlowFail(error: GetIDError) = onVerificationFail(error)
}
