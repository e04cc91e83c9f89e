/*
 * Stand-in for the liveness server, on loopback at a port chosen at start. It does no face
 * detection; its rules:
 * - the path must be /0.5/liveness/<jwt> with the jwt it was given, else error "invalidToken";
 * - the metadata's schemaVersion must be 0.5.x, else error "unsupportedVersion";
 * - giveMeTask sends the current task; each task needs FRAMES_PER_TASK binary frames, then it
 *   sends recognized and taskComplete, and the next task or, after the last, stopSendingFrames
 *   and success with signatures and ids derived from the frames it received;
 * - an empty frame is failure "noFace", a one-byte frame warning "faceTooSmall"; a frame outside
 *   a task is only counted.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

/**
 * Drives one scripted session from fields held on the server object, so every connection shares
 * one task index, frame count and running flag, and the SHA-256 digest covers every frame of two
 * or more bytes sent during a task, across all tasks, until success. Binding port 0 means url
 * gives the real port only once startAndWait returns, which blocks on the latch that onStart
 * releases.
 */
class LivenessServerStub(private val jwt: String, private val tasks: List<String>) :
    WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
    val handshakes = AtomicInteger()
    val frames = AtomicInteger()
    private val started = CountDownLatch(1)
    private var task = 0
    private var taskFrames = 0
    private var running = false
    private val digest = MessageDigest.getInstance("SHA-256")

    val url get() = "ws://127.0.0.1:$port"

    fun startAndWait() = apply { isReuseAddr = true; start(); started.await() }

    override fun onStart() = started.countDown()

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        if (handshake.resourceDescriptor != "/0.5/liveness/$jwt") send(conn, "error", "error" to "invalidToken")
    }

    override fun onMessage(conn: WebSocket, message: String) {
        when {
            message == "giveMeTask" && task < tasks.size -> {
                running = true
                send(conn, "task", "task" to tasks[task])
            }
            message.startsWith("{") -> {
                handshakes.incrementAndGet()
                val metadata = Gson().fromJson(message, JsonObject::class.java).getAsJsonObject("metadata")
                if (metadata?.get("schemaVersion")?.asString?.startsWith("0.5.") != true) {
                    send(conn, "error", "error" to "unsupportedVersion")
                }
            }
        }
    }

    override fun onMessage(conn: WebSocket, message: ByteBuffer) {
        frames.incrementAndGet()
        val bytes = ByteArray(message.remaining()).also { message.get(it) }
        when {
            !running -> return
            bytes.isEmpty() -> { running = false; send(conn, "failure", "failure" to "noFace") }
            bytes.size == 1 -> { running = false; send(conn, "warning", "warning" to mapOf("warningType" to "faceTooSmall")) }
            else -> {
                digest.update(bytes)
                if (++taskFrames < FRAMES_PER_TASK) return
                taskFrames = 0
                running = ++task < tasks.size
                send(conn, "recognized")
                send(conn, "taskComplete")
                if (running) return send(conn, "task", "task" to tasks[task])
                val hash = digest.digest().joinToString("") { "%02x".format(it) }
                send(conn, "stopSendingFrames")
                send(conn, "success", "fullFaceSignature" to "face:$hash", "videoLivenessSignature" to "video:$hash",
                    "fullFaceId" to "face-${hash.take(8)}", "videoLivenessId" to "video-${hash.takeLast(8)}")
            }
        }
    }

    private fun send(conn: WebSocket, type: String, vararg members: Pair<String, Any>) =
        conn.send(Gson().toJson(mapOf("messageType" to type) + members))

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}

    override fun onError(conn: WebSocket?, ex: Exception) {}

    companion object {
        const val FRAMES_PER_TASK = 3
    }
}
