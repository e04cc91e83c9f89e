/*
 * Runs LivenessPresenter with the real liveness repository against a LivenessServerStub that
 * expects jwt-1 and gives the tasks turnLeft and then closeEyes. View calls are recorded by a
 * RecordingView, and errors given to the AppComponent.start callback go into failures. The
 * presenter is built only after the server list and the jwt are set. @After stops the presenter
 * before the server. The expected texts come from Localization.dictionary, so the checks hold in
 * any language.
 */
package com.sdk.getidlib.presentation

import android.os.Looper
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.di.AppComponent
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.model.entity.liveness.LivenessResponse.LivenessWarning
import com.sdk.getidlib.model.entity.liveness.LivenessResponse.OtherAction
import com.sdk.getidlib.presentation.features.liveness.LivenessContract
import com.sdk.getidlib.presentation.features.liveness.LivenessPresenter
import com.sdk.getidlib.presentation.global.Flow
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.LivenessServerStub

@RunWith(RobolectricTestRunner::class)
class LivenessPresenterTest {
    private val server = LivenessServerStub("jwt-1", listOf("turnLeft", "closeEyes")).startAndWait()
    private val screen = RecordingView(LivenessContract.View::class.java)
    private val failures = mutableListOf<GetIDError>()
    private val dictionary = Localization.dictionary
    private val liveness = Screens.LivenessCheck.screenKey
    private val presenter = run {
        // The callback collects each GetIDError that the SDK passes on to its caller.
        AppComponent.start("http://127.0.0.1:1/") { failures.add(it) }
        AppComponent.livenessRepository.setLivenessServers(listOf(server.url))
        AppComponent.livenessRepository.setJwt("jwt-1")
        LivenessPresenter(AppComponent.livenessRepository, AppComponent.documentTypeRepository)
            .also { it.view = screen.view }
    }

    @After
    fun stop() {
        presenter.onStop()
        server.stop()
    }

    /**
     * Sends count frames of two bytes each through the presenter.
     */
    private fun frames(count: Int) = repeat(count) { presenter.sendFrame(byteArrayOf(1, 2)) }

    @Test
    fun sessionShowsTasksThenOkAndMovesTheFlowOn() {
        AppComponent.flowRepository.onUpdateFlows(listOf(Flow(liveness), Flow("next")))
        presenter.onStart()
        screen.expect("changeToolbarMode:BACK", "changeTitleToolbar:${dictionary.liveness_shared_header}")
        presenter.startRecognize()
        // These two frames go out before the info dialog is clicked.
        frames(2)
        presenter.onClickStatusInfoDialog()
        // Clicking the info dialog starts the session and shows the first task's command.
        screen.expect("showLivenessInfoDialog", "hideLivenessWarning", "showLivenessCommandTurnLeft")
        frames(3)
        // A finished task shows two Good commands, then hides the warning and shows the next
        // command.
        screen.expect("showLivenessCommandGood", "showLivenessCommandGood", "hideLivenessWarning", "showLivenessCommandCloseEyes")
        frames(3)
        // After the last task the command dialog closes and the OK status appears.
        screen.expect("showLivenessCommandGood", "showLivenessCommandGood", "hideLivenessCommandDialog", "showLivenessCheckStatusOk")
        frames(2)
        // Ten frames were sent in all but the server counted six, so four never reached it.
        assertEquals(6, server.frames.get())
        // Confirming OK moves on to the flow after liveness.
        presenter.onClickStatusOkDialog()
        screen.expect("showScreen:next")
    }

    @Test
    fun okAfterAnotherFlowRemovesTheLivenessFlow() {
        // Liveness is not the first flow here, and no session is run.
        AppComponent.flowRepository.onUpdateFlows(listOf(Flow("form"), Flow(liveness), Flow("next")))
        presenter.onStart()
        presenter.onClickStatusOkDialog()
        screen.expect("changeToolbarMode:BACK", "changeTitleToolbar:${dictionary.liveness_shared_header}", "showScreen:next")
        // Confirming OK here also removes the liveness flow from the active flows.
        assertEquals(listOf(Flow("form"), Flow("next")), AppComponent.flowRepository.getActiveFlows())
    }

    @Test
    fun failureAndWarningTexts() {
        // A known failure key shows its own text, and an unknown one falls back to
        // followInstructions. An otherAction warning shows both actions. A sessionError shows its
        // key's text, and any other warning type shows somethingWentWrong. Each of these first
        // hides the command dialog.
        presenter.failure("multipleFaces")
        presenter.failure("unknown")
        presenter.warning(LivenessWarning("otherAction", otherAction = OtherAction("smile", "turnLeft")))
        presenter.warning(LivenessWarning("sessionError", sessionError = "tooManyFrames"))
        presenter.warning(LivenessWarning("other"))
        screen.expect(
            "hideLivenessCommandDialog", "showLivenessCheckStatusError:${dictionary.liveness_errors_multipleFaces}",
            "hideLivenessCommandDialog", "showLivenessCheckStatusError:${dictionary.liveness_errors_followInstructions}",
            "hideLivenessCommandDialog", "showLivenessWarningOtherAction:smile,turnLeft",
            "hideLivenessCommandDialog", "showLivenessWarning:${dictionary.liveness_errors_tooManyFrames}",
            "hideLivenessCommandDialog", "showLivenessWarning:${dictionary.errors_shared_somethingWentWrong}"
        )
    }

    @Test
    fun warningDialogAsksForTheNextTaskAfter600Ms() {
        // The info dialog alone starts the session here, with no startRecognize call.
        presenter.onClickStatusInfoDialog()
        screen.expect("hideLivenessWarning", "showLivenessCommandTurnLeft")
        // A one-byte frame brings the faceTooSmall warning.
        presenter.sendFrame(byteArrayOf(1))
        screen.expect("hideLivenessCommandDialog", "showLivenessWarning:${dictionary.liveness_errors_faceTooSmall}")
        presenter.onClickStatusWarningDialog()
        // Advances the paused main looper by 590 ms, and then by 10 more. The next task is shown
        // only at 600 ms. The poll waits 300 ms of real time, which does not move the looper
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(590))
        assertNull(screen.calls.poll(300, TimeUnit.MILLISECONDS))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        screen.expect("hideLivenessWarning", "showLivenessCommandTurnLeft")
    }

    @Test
    fun fatalErrorShowsTheErrorScreenAndReachesTheCaller() {
        // A jwt set after the presenter is built but before the session starts is the one used to
        // connect.
        AppComponent.livenessRepository.setJwt("wrong")
        presenter.onClickStatusInfoDialog()
        screen.expect("showErrorScreen:${dictionary.errors_shared_invalidToken}")
        // The fatal error reaches the caller's callback exactly once.
        assertEquals(listOf(GetIDError.INVALID_LIVENESS_TOKEN), failures)
    }

    @Test
    fun deniedPermissionAndSettings() {
        // A denied permission shows the permission layout. Going to settings opens the app
        // settings and then exits the flow.
        presenter.permissionDenied()
        presenter.onClickToGoSettings()
        screen.expect("changeCameraPermissionLayoutVisibility:true", "openAppSettings", "exitFlow")
    }
}
