/*
 * Turns each text message of a liveness WebSocket into a call on the repository's EventsListener,
 * or on its handleFailure or handleWarning. The listener is read again for every message, so one
 * set later still gets the following messages. A connection that never opened ends the session
 * only for the last server; onOpen and onError do nothing.
 */
package com.sdk.getidlib.model.data.repository.liveness

import com.google.gson.Gson
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.model.entity.liveness.LivenessResponse
import java.net.URI
import org.java_websocket.client.WebSocketClient
import org.java_websocket.framing.CloseFrame
import org.java_websocket.handshake.ServerHandshake

/**
 * One connection to the liveness server at host, one of servers. Each JSON message becomes a
 * LivenessResponse and goes to the repository's listeners; when the last server cannot be
 * reached, the detect listener gets "livenessServerUnavailable".
 */
class LivenessSocketClient(
    private val liveness: LivenessRepositoryImpl,
    private val servers: List<String>,
    private val host: String,
    serverUri: URI,
    val url: URI
) : WebSocketClient(serverUri) {

    override fun onOpen(handshakedata: ServerHandshake?) {}

    override fun onMessage(message: String) {
        // Each message gets a new Gson. Malformed JSON throws from inside onMessage.
        val response = Gson().fromJson(message, LivenessResponse::class.java)
        // May be null; every listener call uses ?., so such messages reach nobody.
        val listener = liveness.eventListener
        // A missing failure text becomes "", and a warning without a body is dropped. Errors other
        // than the two known ones, and unknown message types, do nothing.
        when (response.messageType) {
            "task" -> listener?.startTask(response.task)
            "recognized" -> listener?.recognized()
            "taskComplete" -> listener?.taskComplete()
            "stopSendingFrames" -> listener?.stopSendingFrames()
            "success" -> {
                // The state is filled before success() so the listener can already read the ids.
                with(liveness.appLivenessState) {
                    fullFaceSignature = response.fullFaceSignature
                    videoLivenessSignature = response.videoLivenessSignature
                    fullFaceId = response.fullFaceId
                    videoLivenessId = response.videoLivenessId
                }
                listener?.success()
            }
            "failure" -> liveness.handleFailure(response.failure.orEmpty())
            "warning" -> response.warning?.let { liveness.handleWarning(it) }
            "error" -> when (response.error) {
                "invalidToken" -> listener?.showFatalErrorScreen(GetIDError.INVALID_LIVENESS_TOKEN)
                "unsupportedVersion" -> listener?.showFatalErrorScreen(GetIDError.UNSUPPORTED_LIVENESS_VERSION)
            }
        }
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        // NEVER_CONNECTED is java-websocket's close code for a connection that never opened. With
        // servers [a, b], such a close from a is silent and one from b is reported; servers must
        // not be empty.
        if (code == CloseFrame.NEVER_CONNECTED && host == servers.last()) {
            liveness.handleFailure("livenessServerUnavailable")
        }
    }

    override fun onError(ex: Exception?) {}
}
