/*
 * Splits the liveness callbacks in two. LivenessSocketClient calls EventsListener directly per
 * message type, while DetectListener takes failure texts and warning bodies.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.model.entity.liveness.LivenessResponse

/**
 * The session's course: tasks, their completion, the end and fatal errors.
 */
interface EventsListener {
    fun startTask(task: String?)
    fun recognized()
    fun taskComplete()
    fun stopSendingFrames()
    fun success()
    fun showFatalErrorScreen(error: GetIDError)
}

/**
 * What the detection found wrong.
 */
interface DetectListener {
    fun failure(error: String)
    fun warning(warning: LivenessResponse.LivenessWarning)
}
