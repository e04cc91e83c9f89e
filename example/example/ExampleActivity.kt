/*
 * Runs one verification from a single activity. onCreate starts AppComponent from the intent
 * extras, registers the guideline and liveness screens as the two flows, and fills the form list.
 * startVerification opens the guideline, whose presenter agrees at once. Any other screen key
 * starts liveness recognition. Once the presenter asks for the info dialog, a main-looper loop
 * sends a frame every 50 ms until finishFlow sets finished. upload is separate and can be called
 * at any time after onCreate.
 */
package example

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.di.AppComponent
import com.sdk.getidlib.model.entity.configuration.Fields
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.presentation.features.guidelines.DocumentGuidelinePresenter
import com.sdk.getidlib.presentation.features.liveness.LivenessContract
import com.sdk.getidlib.presentation.features.liveness.LivenessPresenter
import com.sdk.getidlib.presentation.global.Flow
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.ui.common.recycler.RecyclerActionListener
import com.sdk.getidlib.ui.features.form.FormFieldsAdapter
import com.sdk.getidlib.utils.FormFieldCreator
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A calling app: a form, then the document guideline and the liveness check, then the upload of
 * the document photos. Its screens print what the library tells them.
 */
class ExampleActivity : AppCompatActivity(), LivenessContract.View, BaseGuidelineContract.View, RecyclerActionListener {
    /**
     * Public so the calling side can read the built rows through getItemList.
     */
    val form = FormFieldsAdapter(isRTL = false)
    /**
     * Lazy because AppComponent's repositories are lateinit and are only set by start in onCreate.
     * Building the presenter at construction would read them too early and throw
     * UninitializedPropertyAccessException.
     */
    private val guideline by lazy { DocumentGuidelinePresenter(AppComponent.documentTypeRepository) }
    private val liveness by lazy { LivenessPresenter(AppComponent.livenessRepository, AppComponent.documentTypeRepository) }
    /**
     * Posts to the main looper, so under a paused looper the frame loop only advances when the
     * looper is idled.
     */
    private val camera = Handler(Looper.getMainLooper())
    /**
     * Counts frames sent and seeds each frame's bytes.
     */
    private var frames = 0
    /**
     * Written only by finishFlow. It stops the frame loop, and callers poll it to know the flow
     * ended.
     */
    var finished = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window is created with it.
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        // Must run before any other AppComponent call here, because every AppComponent property is
        // set by start. The extras api, liveness and jwt are required; a missing one makes !!
        // throw NullPointerException.
        AppComponent.start(intent.getStringExtra("api")!!) { println("verification failed: $it") }
        // Order matters: guideline sits at index 0 and liveness at index 1, so advancing from the
        // guideline yields the liveness key.
        AppComponent.flowRepository.onUpdateFlows(listOf(Flow(Screens.DocumentGuideline.screenKey), Flow(Screens.LivenessCheck.screenKey)))
        // A one-element server list, so this host is also servers.last().
        AppComponent.livenessRepository.setLivenessServers(listOf(intent.getStringExtra("liveness")!!))
        AppComponent.livenessRepository.setJwt(intent.getStringExtra("jwt")!!)
        form.actionListener = this
        form.sexList = arrayListOf("male", "female")
        form.countryList = arrayListOf("Germany", "France")
        // Fields takes fieldType first and the rest by name. The terms row therefore has no
        // content and is marked boolean with a label.
        form.setItems(FormFieldCreator.validAndCreateFormFieldsList(listOf(
            Fields("first-name", "Ann", required = true), Fields("date-of-birth", "1990-04-15"),
            Fields("nationality", "DEU"), Fields("sex", "female"), Fields("terms", contentType = "boolean", label = "I agree")
        )))
        // The list is built in code with no layout resource; LinearLayoutManager defaults to
        // vertical.
        setContentView(RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@ExampleActivity); adapter = form })
    }

    /**
     * Enters the flow the same way a presenter would, through showScreen.
     */
    fun startVerification() = showScreen(Screens.DocumentGuideline.screenKey)

    /**
     * Runs on the IO dispatcher and returns the Job so a caller can join it. The files go into
     * AppComponent.photoState, the same object start handed to the document repository, before
     * sendDocument is called.
     */
    fun upload(front: File, back: File) = GlobalScope.launch(Dispatchers.IO) {
        AppComponent.photoState.frontDocumentMedia = front
        AppComponent.photoState.backDocumentMedia = back
        val response = AppComponent.documentTypeRepository.sendDocument()
        println("upload: ${response.code()} ${response.body()}")
    }

    private fun say(text: String) = println(text)

    override fun onUpdateData() {}
    override fun onHideKeyboard() {}
    override fun getFile(position: Int) = say("form: file asked for row $position")

    override fun changeToolbarMode(mode: ActionBarMode) = say("toolbar: $mode")
    override fun changeTitleToolbar(title: String) = say("title: $title")
    override fun showErrorScreen(text: String) = say("error screen: $text")
    /**
     * Chooses the presenter by key. Anything other than the guideline key starts liveness.
     */
    override fun showScreen(screenKey: String) {
        say("screen: $screenKey")
        if (screenKey == Screens.DocumentGuideline.screenKey) {
            // The view must be set before onStart and clickAgree, because these call back into
            // this activity.
            guideline.view = this
            guideline.onStart()
            say("guideline: illustration ${guideline.updateDesignColor("<svg fill=\"rgb(156,119,224)\"/>")}")
            guideline.clickAgree()
        } else {
            // Same rule as for the guideline: attach the view before onStart and startRecognize.
            liveness.view = this
            liveness.onStart()
            liveness.startRecognize()
        }
    }
    /**
     * Stops the liveness presenter first, then prints the ids the repository holds. finished is
     * set last, which ends both the frame loop and any caller's wait.
     */
    override fun finishFlow() {
        liveness.onStop()
        with(AppComponent.livenessRepository) { say("liveness: ids ${getFullFaceId()}, ${getLivenessVideoId()}") }
        say("flow finished")
        finished = true
    }
    override fun exitFlow() = say("flow left")

    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) = say("liveness: camera permission needed")
    override fun openAppSettings() = say("liveness: settings")
    override fun showLivenessInfoDialog() {
        say("liveness: info dialog, start")
        // The dialog click is acted on before the first frame is posted.
        liveness.onClickStatusInfoDialog()
        camera.post(object : Runnable {
            override fun run() {
                // Byte i of frame n is n*31+i cut to a byte. Frame 0 runs 0..63. In frame 3, byte
                // 63 is 156, which wraps to -100.
                liveness.sendFrame(ByteArray(64) { (frames * 31 + it).toByte() }).also { frames++ }
                // The loop reposts itself after 50 ms until finished is true. Nothing else cancels
                // it.
                if (!finished) camera.postDelayed(this, 50)
            }
        })
    }
    override fun showLivenessCheckStatusOk() {
        say("liveness: OK")
        // Posted instead of called directly, so the presenter's OK handling runs after this
        // callback returns.
        camera.post { liveness.onClickStatusOkDialog() }
    }
    override fun showLivenessCheckStatusError(text: String) = say("liveness: error $text")
    override fun showLivenessCommandGood() = say("liveness: good")
    override fun showLivenessCommandSmile() = say("liveness: smile")
    override fun showLivenessCommandCloseEyes() = say("liveness: close your eyes")
    override fun showLivenessCommandTurnLeft() = say("liveness: turn left")
    override fun showLivenessCommandTurnRight() = say("liveness: turn right")
    override fun showLivenessCommandCloseAnyEyes() = say("liveness: close one eye")
    override fun hideLivenessCommandDialog() {}
    override fun showLivenessWarning(text: String) = say("liveness: warning $text")
    override fun hideLivenessWarning() {}
    override fun showLivenessWarningOtherAction(detected: String, task: String) = say("liveness: $detected instead of $task")
}
