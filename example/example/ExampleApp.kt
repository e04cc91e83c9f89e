/*
 * Runs one whole verification inside a Robolectric test. DocumentApiStub and LivenessServerStub
 * start on loopback, and ExampleActivity launches with their URLs and the token. The test prints
 * the form, starts the flow, then pumps the main looper until the activity reports finished or 200
 * rounds pass. Last, it writes two small JPEGs, uploads them, waits for the job and stops both
 * servers.
 */
package example

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.DocumentApiStub
import stubs.LivenessServerStub

/**
 * Runs the example app under Robolectric with the stand-ins from stubs/ on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {
    @Test
    fun run() {
        val api = DocumentApiStub()
        // The token passed here and the jwt extra are the same string.
        val livenessServer = LivenessServerStub("example-jwt", listOf("smile", "turnLeft")).startAndWait()
        val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
            .putExtra("api", api.url).putExtra("liveness", livenessServer.url).putExtra("jwt", "example-jwt")
        val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
        // Runs whatever onCreate posted before the form is read.
        shadowOf(Looper.getMainLooper()).idle()
        activity.form.getItemList().forEach { println("form: ${it.title} = ${it.value}") }
        activity.startVerification()
        // Each round sleeps 20 ms of real time for the socket threads, then advances the looper
        // clock 50 ms, enough for one frame-loop step. At most about 4 s real time and 10 s looper
        // time; rounds after finished do nothing.
        repeat(200) {
            if (!activity.finished) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            }
        }
        val photos = listOf("front", "back").map { side ->
            File.createTempFile(side, ".jpg").apply {
                deleteOnExit()
                // An 8×8 bitmap filled red for the front and blue for the back, saved as JPEG at
                // quality 90, so the two files differ.
                outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(if (side == "front") Color.RED else Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
        }
        // join keeps the servers up until the IO upload has finished.
        runBlocking { activity.upload(photos[0], photos[1]).join() }
        livenessServer.stop()
        api.stop()
    }
}
