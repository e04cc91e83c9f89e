/*
 * Runs a liveness session over a WebSocket. setJwt and setLivenessServers store the path token and
 * the server list in AppLivenessState. init then calls startDetecting, which tries the servers in
 * order and sends the opening handshake on the first connection that opens. giveTask and sendFrame
 * reuse that client, so they must follow startDetecting. handleFailure and handleWarning forward
 * to the DetectListener, which setupDetectListener must supply first.
 */
package com.sdk.getidlib.model.data.repository.liveness

import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.liveness.LivenessConfig
import com.sdk.getidlib.model.data.cache.runtime.AppLivenessState
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.entity.liveness.LivenessResponse
import com.sdk.getidlib.presentation.features.liveness.DetectListener
import com.sdk.getidlib.presentation.features.liveness.EventsListener
import java.net.URI
import org.java_websocket.client.WebSocketClient

class LivenessRepositoryImpl(
    val appLivenessState: AppLivenessState,
    private val eventsRepository: EventsRepository
) : LivenessRepository {
    internal var eventListener: EventsListener? = null
    private var detectListener: DetectListener? = null
    private lateinit var livenessConfig: LivenessConfig
    /**
     * Assigned only in startDetecting. Any read before that throws
     * UninitializedPropertyAccessException, which is why dispose checks isInitialized first.
     */
    private lateinit var mWebSocketClient: WebSocketClient

    override fun configLivenessState(config: LivenessConfig) {
        livenessConfig = config
    }

    /**
     * The connection is made with connectBlocking, so the calling thread blocks until every tried
     * server has opened or failed.
     */
    override fun init(listener: EventsListener) {
        eventListener = listener

        startDetecting()
    }

    override fun dispose() {
        if(::mWebSocketClient.isInitialized) mWebSocketClient.close()

        eventListener = null
    }

    override fun setLivenessServers(servers: List<String>?) {
        appLivenessState.servers = servers
    }

    /**
     * Returns the first server or an empty string. For example, null or an empty list gives empty,
     * while [a, b] gives a.
     */
    override fun getLivenessServers(): String {
        return appLivenessState.servers?.let {
            if (it.isNotEmpty()) it[0] else String.empty
        } ?: String.empty
    }

    override fun startDetecting() {
        val additionalUrl = "/0.5/liveness/${appLivenessState.jwt}"
        appLivenessState.servers?.let { servers ->
            if (servers.isNotEmpty()) {
                // Try each server in turn until a connection opens
                for (server in servers) {
                    // The server string is joined directly to a path that already starts with "/",
                    // so a server ending in "/" yields a double slash.
                    val webSocketEndPointUrl = "$server$additionalUrl"
                    val uri = URI(webSocketEndPointUrl)
                    // Each attempt replaces the field, so after every server fails it holds the
                    // last, unopened client. giveTask then reconnects to that server.
                    mWebSocketClient = LivenessSocketClient(
                            liveness = this@LivenessRepositoryImpl,
                            servers = servers,
                            host = server,
                            serverUri = uri,
                            url = uri
                    )
                    mWebSocketClient.connectBlocking()
                    if (mWebSocketClient.connection.isOpen) {
                        // The handshake order is metadata, then needArtifacts, then the first
                        // giveMeTask.
                        mWebSocketClient.send("{\"messageType\": \"metadata\", \"metadata\": {\"platform\": \"android\", \"schemaVersion\": \"0.5.0\"}}")
                        mWebSocketClient.send("needArtifacts")
                        mWebSocketClient.send("giveMeTask")
                        // Stops at the first server that opens; the remaining servers are not
                        // tried.
                        break
                    }
                }
            }
        }
    }

    internal fun handleFailure(failure: String) {
        // The !! throws NullPointerException if setupDetectListener has not been called.
        detectListener!!.failure(failure)
    }

    internal fun handleWarning(warning: LivenessResponse.LivenessWarning) {
        detectListener!!.warning(warning)
    }

    override fun giveTask() {
        // Only checks whether the current client is open; it does not fall back to other servers.
        if (mWebSocketClient.connection.isOpen)
            mWebSocketClient.send("giveMeTask")
        else {
            // A reopened connection gets the full handshake again, not just the task request, and
            // a failed reconnect sends nothing.
            if (!mWebSocketClient.reconnectBlocking()) return
            mWebSocketClient.send("{\"messageType\": \"metadata\", \"metadata\": {\"platform\": \"android\", \"schemaVersion\": \"0.5.0\"}}")
            mWebSocketClient.send("needArtifacts")
            mWebSocketClient.send("giveMeTask")
        }
    }

    override fun getLivenessFullFaceSignature(): String? = appLivenessState.fullFaceSignature

    override fun getLivenessVideoSignature(): String? = appLivenessState.videoLivenessSignature

    override fun getFullFaceId(): String? = appLivenessState.fullFaceId

    override fun getLivenessVideoId(): String? = appLivenessState.videoLivenessId

    override fun setJwt(jwt: String) {
        appLivenessState.jwt = jwt
    }

    override fun setupDetectListener(listener: DetectListener) {
        detectListener = listener
    }

    override fun sendFrame(data: ByteArray) {
        // Sends the frame as a binary message; Java-WebSocket throws if the connection is not
        // open.
        mWebSocketClient.send(data)
    }
}
