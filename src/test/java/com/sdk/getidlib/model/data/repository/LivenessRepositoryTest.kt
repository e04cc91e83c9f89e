/*
 * Drives the liveness repository against a LivenessServerStub that expects jwt-1 and gives the
 * tasks smile and then turnLeft. The test class is itself the EventsListener and the
 * DetectListener. Each callback becomes a string on a blocking queue, and expect() takes them off
 * in order. start() must run first in every test: it starts AppComponent, sets the servers and the
 * jwt, registers the detect listener and calls init. @After disposes the repository before
 * stopping the server.
 */
package com.sdk.getidlib.model.data.repository

import com.sdk.getidlib.app.di.AppComponent
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.model.entity.liveness.LivenessResponse
import com.sdk.getidlib.presentation.features.liveness.DetectListener
import com.sdk.getidlib.presentation.features.liveness.EventsListener
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import stubs.LivenessServerStub

class LivenessRepositoryTest : EventsListener, DetectListener {
    private val events = LinkedBlockingQueue<String>()
    /**
     * startAndWait returns only once the server is listening, so the first connect in a test
     * cannot race its start.
     */
    private val server = LivenessServerStub("jwt-1", listOf("smile", "turnLeft")).startAndWait()
    /**
     * Binds a free port and closes it again through use, which gives a ws URL that nothing is
     * listening on.
     */
    private fun deadServer() = ServerSocket(0).use { "ws://127.0.0.1:${it.localPort}" }
    /**
     * It is lazy so that it is first read inside start(), after AppComponent.start has run.
     */
    private val repository by lazy { AppComponent.livenessRepository }

    override fun startTask(task: String?) { events.add("task:$task") }
    override fun recognized() { events.add("recognized") }
    override fun taskComplete() { events.add("taskComplete") }
    override fun stopSendingFrames() { events.add("stopSendingFrames") }
    override fun success() { events.add("success") }
    override fun showFatalErrorScreen(error: GetIDError) { events.add("fatal:$error") }
    override fun failure(error: String) { events.add("failure:$error") }
    override fun warning(warning: LivenessResponse.LivenessWarning) { events.add("warning:${warning.warningType}") }

    private fun start(servers: List<String>, jwt: String = "jwt-1") {
        AppComponent.start("http://127.0.0.1:1/") {}
        repository.setLivenessServers(servers)
        repository.setJwt(jwt)
        repository.setupDetectListener(this)
        // init comes last, after the listeners and the jwt are set, because the first task arrives
        // through those listeners.
        repository.init(this)
    }

    /**
     * poll returns null after 5 seconds, so an event that is missing fails as a mismatch against
     * null.
     */
    private fun expect(vararg expected: String) =
        expected.forEach { assertEquals(it, events.poll(5, TimeUnit.SECONDS)) }

    @After
    fun stop() {
        repository.dispose()
        server.stop()
    }

    @Test
    fun sessionRunsToSuccessAndKeepsIdsAndSignatures() {
        start(listOf(server.url))
        expect("task:smile")
        // Six two-byte frames: [1,7], [2,7] and so on up to [6,7].
        val frames = (1..6).map { byteArrayOf(it.toByte(), 7) }
        // With this server three frames finish a task. The first three complete smile and bring
        // turnLeft, and the last three end the session.
        frames.take(3).forEach { repository.sendFrame(it) }
        expect("recognized", "taskComplete", "task:turnLeft")
        frames.drop(3).forEach { repository.sendFrame(it) }
        expect("recognized", "taskComplete", "stopSendingFrames", "success")
        // The hash covers all six frames in the order they were sent. Both ids come from it: the
        // face id takes the first 8 hex digits and the video id takes the last 8.
        val digest = MessageDigest.getInstance("SHA-256").apply { frames.forEach { update(it) } }
        val hash = digest.digest().joinToString("") { "%02x".format(it) }
        assertEquals("face:$hash", repository.getLivenessFullFaceSignature())
        assertEquals("video:$hash", repository.getLivenessVideoSignature())
        assertEquals("face-${hash.take(8)}", repository.getFullFaceId())
        assertEquals("video-${hash.takeLast(8)}", repository.getLivenessVideoId())
    }

    @Test
    fun warningAndFailureReachTheDetectListener() {
        // The first server is unreachable, so the session opens on the second one in the list.
        start(listOf(deadServer(), server.url))
        expect("task:smile")
        // This server answers a one-byte frame with a faceTooSmall warning and an empty frame with
        // a noFace failure.
        repository.sendFrame(byteArrayOf(1))
        expect("warning:faceTooSmall")
        // giveTask asks for the task again and gets smile once more.
        repository.giveTask()
        expect("task:smile")
        repository.sendFrame(ByteArray(0))
        expect("failure:noFace")
    }

    @Test
    fun noServerOpeningGivesOneUnavailableFailure() {
        start(listOf(deadServer(), deadServer()))
        // With every server unreachable, the repository reports exactly one failure, not one per
        // server.
        expect("failure:livenessServerUnavailable")
        // Checks that no second event follows within 500 ms.
        assertNull(events.poll(500, TimeUnit.MILLISECONDS))
    }

    @Test
    fun wrongJwtIsFatal() {
        start(listOf(server.url), jwt = "other")
        // A jwt the server rejects reaches showFatalErrorScreen as INVALID_LIVENESS_TOKEN.
        expect("fatal:INVALID_LIVENESS_TOKEN")
    }

    // The client sees the close a moment after the server has dropped the connection.
    private fun closeFromServer(close: () -> Unit) {
        close()
        // Waits up to 100 × 20 ms = 2 s for the server to drop its connections, then gives the
        // client another 300 ms.
        repeat(100) { if (server.connections.isNotEmpty()) Thread.sleep(20) }
        Thread.sleep(300)
    }

    @Test
    fun giveTaskAfterTheConnectionClosedReconnectsWithTheHandshake() {
        start(listOf(server.url))
        expect("task:smile")
        closeFromServer { server.connections.forEach { it.close() } }
        repository.giveTask()
        expect("task:smile")
        // Two handshakes, the first connect and the reconnect, show that giveTask opened a new
        // session.
        assertEquals(2, server.handshakes.get())
    }

    @Test
    fun giveTaskWhenTheReconnectFailsReportsTheServerUnavailable() {
        start(listOf(server.url))
        expect("task:smile")
        // Stopping the whole server makes the reconnect inside giveTask fail.
        closeFromServer { server.stop() }
        repository.giveTask()
        expect("failure:livenessServerUnavailable")
    }
}
