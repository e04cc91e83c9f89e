/*
 * Checks DocumentGuidelinePresenter under Robolectric against a RecordingView of
 * BaseGuidelineContract.View. It covers the toolbar setup, moving on to the next flow, the RTL
 * flag and the SVG colour rewriting. The presenter is built in a property initializer after
 * AppComponent.start, so its repository exists, and each test gets a new presenter.
 */
package com.sdk.getidlib.presentation

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.di.AppComponent
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.presentation.features.guidelines.DocumentGuidelinePresenter
import com.sdk.getidlib.presentation.global.Flow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocumentGuidelinePresenterTest {
    private val screen = RecordingView(BaseGuidelineContract.View::class.java)
    private val presenter = run {
        AppComponent.start("http://127.0.0.1:1/") {}
        DocumentGuidelinePresenter(AppComponent.documentTypeRepository).also { it.view = screen.view }
    }

    @Test
    fun startsTitledAndAgreeShowsTheNextFlow() {
        // The guideline sits between form and photo, so agreeing should show photo, the flow after
        // it.
        AppComponent.flowRepository.onUpdateFlows(
            listOf(Flow("form"), Flow(Screens.DocumentGuideline.screenKey), Flow("photo"))
        )
        // The RTL flag set on the repository is what the presenter's isRTL() returns.
        AppComponent.documentTypeRepository.setIsRTL(true)
        presenter.onStart()
        presenter.clickAgree()
        screen.expect("changeToolbarMode:BACK", "changeTitleToolbar:${Localization.dictionary.guidelines_document_header}", "showScreen:photo")
        assertTrue(presenter.isRTL())
        // A second agree finishes the flow instead of showing another screen.
        presenter.clickAgree()
        screen.expect("finishFlow")
    }

    @Test
    fun recoloursThePaletteWithTheTheme() {
        // The accent and success colours replace the colours of the palette below.
        ThemeInstance.theme.accentColor = "#FF0000"
        ThemeInstance.theme.successColor = "#00FF00"
        // The first four palette colours become shades of the red accent: 0.9, 0.5, 0.4 and 0.4 of
        // 255 give 229.5, 127.5, 102.0 and 102.0. The fifth becomes the full green success colour.
        // rgb(1,2,3) is not in the palette, so it stays untouched, with its integer format.
        val svg = "rgb(156,119,224) rgb(76,59,130) rgb(48,41,94) rgb(28,19,65) rgb(71,218,174) rgb(1,2,3)"
        assertEquals(
            "rgb(229.5,0.0,0.0) rgb(127.5,0.0,0.0) rgb(102.0,0.0,0.0) rgb(102.0,0.0,0.0) rgb(0.0,255.0,0.0) rgb(1,2,3)",
            presenter.updateDesignColor(svg)
        )
    }
}
