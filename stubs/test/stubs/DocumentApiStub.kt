/*
 * Stand-in for the document API, on loopback at a port chosen at start: POST /document reads the
 * multipart upload, keeps its parts in received and answers DocumentData with an id for each image
 * part, "<name>-" and the start of the part's SHA-256. A request with no image part gets 400.
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList

class DocumentApiStub {
    class Part(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray)

    val received = CopyOnWriteArrayList<Part>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/document") { exchange ->
            val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=")
            val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
            val parts = body.split("--$boundary").drop(1).dropLast(1).map { raw ->
                val (head, content) = raw.removePrefix("\r\n").split("\r\n\r\n", limit = 2)
                fun header(pattern: String) = Regex(pattern).find(head)?.groupValues?.get(1)
                Part(header("name=\"([^\"]*)\"")!!, header("filename=\"([^\"]*)\""),
                    header("Content-Type: (\\S+)"), content.removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
            }
            received.addAll(parts)
            val ids = parts.filter { it.contentType?.startsWith("image/") == true }.associate { part ->
                val hash = MessageDigest.getInstance("SHA-256").digest(part.bytes)
                "${part.name}Id" to part.name + "-" + hash.take(6).joinToString("") { "%02x".format(it) }
            }
            val answer = (if (ids.isEmpty()) "{\"error\":\"no image\"}" else Gson().toJson(ids)).toByteArray()
            exchange.sendResponseHeaders(if (ids.isEmpty()) 400 else 200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
