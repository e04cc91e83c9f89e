/*
 * Gson fills only the members present in a message. The nested classes carry a warning's type, its
 * session error, and what was detected instead of the requested task.
 */
package com.sdk.getidlib.model.entity.liveness

/**
 * One JSON message of the liveness server; messageType tells which other members it carries.
 */
data class LivenessResponse(
    val messageType: String,
    val task: String? = null,
    val failure: String? = null,
    val warning: LivenessWarning? = null,
    val error: String? = null,
    val fullFaceSignature: String? = null,
    val videoLivenessSignature: String? = null,
    val fullFaceId: String? = null,
    val videoLivenessId: String? = null
) {
    data class LivenessWarning(
        val warningType: String?,
        val sessionError: String? = null,
        val otherAction: OtherAction? = null
    )

    /**
     * detected and task are both set when present; ExampleActivity prints them as "detected
     * instead of task".
     */
    data class OtherAction(val detected: String, val task: String)
}
