/*
 * Drives the liveness check screen. It shows an info dialog, and when that dialog is confirmed it
 * registers itself with the liveness repository and reacts to the repository's callbacks. Camera
 * frames from the view reach the repository only between startTask and taskComplete or
 * stopSendingFrames, gated by one flag. Callbacks turn string codes into localized prompts,
 * warnings or errors on the view. Dialog clicks restart the session, request the next task after a
 * delay, or finish the step by adjusting the active flow list.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.model.entity.liveness.FaceActionEnum
import com.sdk.getidlib.model.entity.liveness.LivenessResponse
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LivenessPresenter(
    private val repository: LivenessRepository,
    private val documentTypeRepository: DocumentTypeRepository
): BasePresenterImpl<LivenessContract.View>(),
    LivenessContract.Presenter,
    EventsListener, DetectListener
{

    override lateinit var view: LivenessContract.View
    override var flowScreen: String? = Screens.LivenessCheck.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "liveness"

    // True only between startTask and taskComplete or stopSendingFrames; it starts false, so
    // frames arriving before the first task are dropped.
    private var isSendingFrames = false

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        changeToolbarTitle()
    }

    override fun onStop() {
        // Disposes the repository before the base stop logic, so the liveness session ends
        // whenever the screen stops.
        repository.dispose()
        super.onStop()
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        // Opens the system settings and then leaves the flow through exit().
        exit()
    }

    override fun startRecognize() {
        view.showLivenessInfoDialog()
    }

    override fun onClickStatusInfoDialog() {
        // The detect listener is registered before init, so the repository holds it when the
        // session starts; the error dialog restarts through the same two steps.
        setupDetectListener()
        repository.init(this)
    }

    override fun onClickStatusOkDialog() {
        val activeFlows = getFlowRepository().getActiveFlows()
        // Checks whether the liveness entry sits at index 0 of the active flows; indexOfFirst
        // gives -1 when it is absent, which also counts as not first. With [LivenessCheck, X]
        // nothing changes; with [X, LivenessCheck] the screen goes back and the list becomes [X].
        val isCheckLast = activeFlows.indexOfFirst { it.name == Screens.LivenessCheck.screenKey } == 0
        if (!isCheckLast) {
            onBackPressed()
            val flows = activeFlows.filter { it.name != Screens.LivenessCheck.screenKey}
            getFlowRepository().onUpdateFlows(flows)
        }
        // Runs in both cases, after any flow update.
        onClickAgree()
    }

    override fun onClickStatusErrorDialog() {
        setupDetectListener()
        repository.init(this)
    }

    // Asks for the next task after a warning is dismissed, without re-initialising the session.
    override fun onClickStatusWarningDialog() { giveTask() }

    override fun sendFrame(data: ByteArray) {
        if (isSendingFrames) repository.sendFrame(data)
    }

    override fun isRTL(): Boolean {
        return documentTypeRepository.getIsRTL()
    }

    private fun setupDetectListener() { repository.setupDetectListener(this) }

    // Shows the same prompt as taskComplete but leaves isSendingFrames unchanged.
    override fun recognized() { view.showLivenessCommandGood() }

    private fun changeToolbarTitle() {
        val title = Localization.dictionary.liveness_shared_header
        view.changeTitleToolbar(title)
    }

    override fun showFatalErrorScreen(error: GetIDError) {
        getEventsRepository().verificationFlowFail(error)

        // The failure event is reported first; for any error other than these two the method
        // returns without showing an error screen.
        val errorText = when (error) {
            GetIDError.INVALID_LIVENESS_TOKEN -> Localization.dictionary.errors_shared_invalidToken
            GetIDError.UNSUPPORTED_LIVENESS_VERSION -> Localization.dictionary.errors_liveness_unsupportedVersion
            else -> return
        }
        view.showErrorScreen(errorText)
    }

/** START LIVENESS */

    override fun failure(error: String) {
        view.hideLivenessCommandDialog()
        // Maps the repository's error code to localized text; unknown codes fall back to the
        // follow-instructions message, the same text as tooManyWarnings.
        val errorText = when(error) {
            "timeout" -> Localization.dictionary.liveness_errors_timeout
            "noFace" -> Localization.dictionary.liveness_errors_noFace
            "lowConfidence" -> Localization.dictionary.liveness_errors_lowConfidence
            "multipleFaces" -> Localization.dictionary.liveness_errors_multipleFaces
            "slowConnection" -> Localization.dictionary.liveness_errors_slowConnection
            "livenessServerUnavailable" -> Localization.dictionary.errors_liveness_serverUnavailable
            "tooManyWarnings" -> Localization.dictionary.liveness_errors_followInstructions
            "serviceError" -> Localization.dictionary.errors_shared_somethingWentWrong
            "faceTooSmall" -> Localization.dictionary.liveness_errors_faceTooSmall
            else -> Localization.dictionary.liveness_errors_followInstructions
        }
        view.showLivenessCheckStatusError(errorText)
    }

    override fun warning(warning: LivenessResponse.LivenessWarning) {
        view.hideLivenessCommandDialog()

        // sessionError warnings are resolved by their nested code; otherAction requires the
        // otherAction field, since the !! throws on null; unknown types show the generic error
        // text.
        when(warning.warningType) {
            "sessionError" -> handleSessionError(warning.sessionError)
            "timeout" -> view.showLivenessWarning(Localization.dictionary.liveness_errors_timeout)
            "faceTooSmall" -> view.showLivenessWarning(Localization.dictionary.liveness_errors_faceTooSmall)
            "otherAction" -> {
                val otherActionWarning = warning.otherAction!!
                view.showLivenessWarningOtherAction(otherActionWarning.detected, otherActionWarning.task)
            }
            else -> view.showLivenessWarning(Localization.dictionary.errors_shared_somethingWentWrong)
        }
    }

    private fun handleSessionError(sessionError: String?) {
        when(sessionError) {
            "tooManyFrames" -> view.showLivenessWarning(Localization.dictionary.liveness_errors_tooManyFrames)
            "slowConnection" -> view.showLivenessWarning(Localization.dictionary.liveness_errors_slowConnection)
            "tooManyWarnings" -> view.showLivenessWarning(Localization.dictionary.liveness_errors_followInstructions)
            else -> view.showLivenessWarning(Localization.dictionary.errors_shared_somethingWentWrong)
        }
    }

    override fun startTask(task: String?) {
        isSendingFrames = true
        view.hideLivenessWarning()
        // Compares the task code with each FaceActionEnum action in turn; a null or unmatched task
        // shows the smile prompt.
        when {
            task == FaceActionEnum.TURN_LEFT.getAction() -> view.showLivenessCommandTurnLeft()
            task == FaceActionEnum.TURN_RIGHT.getAction() -> view.showLivenessCommandTurnRight()
            task == FaceActionEnum.SMILE.getAction() -> view.showLivenessCommandSmile()
            task == FaceActionEnum.CLOSE_EYES.getAction() -> view.showLivenessCommandCloseEyes()
            task == FaceActionEnum.CLOSE_ANY_EYE.getAction() -> view.showLivenessCommandCloseAnyEyes()
            else -> view.showLivenessCommandSmile()
        }
    }

    override fun taskComplete() {
        // Stops forwarding frames as soon as a task is done, until the next startTask.
        isSendingFrames = false
        view.showLivenessCommandGood()
    }

    override fun stopSendingFrames() {
        isSendingFrames = false
    }

    override fun success() {
        view.hideLivenessCommandDialog()
        view.showLivenessCheckStatusOk()
    }

    private fun giveTask() {
        // Launches on the main dispatcher, waits 600 ms, then asks the repository for the next
        // task; giveTask itself returns at once.
        GlobalScope.launch(Dispatchers.Main) {
            delay(600)
            repository.giveTask()
        }
    }

/** END LIVENESS */
}
