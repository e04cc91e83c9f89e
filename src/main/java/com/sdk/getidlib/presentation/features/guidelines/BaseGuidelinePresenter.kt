/*
 * Shared presenter for guideline screens. On start it sets a back-mode toolbar with the subclass's
 * titleScreen. It reads layout direction from the document type repository. It rewrites fixed
 * colors in illustration markup to shades of the theme's accent and success colors. The view must
 * be assigned before onStart runs.
 */
package com.sdk.getidlib.presentation.features.guidelines

import android.graphics.Color
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.utils.ColorUtils

abstract class BaseGuidelinePresenter(
    val documentTypeRepository: DocumentTypeRepository
): BasePresenterImpl<BaseGuidelineContract.View>(),
    BaseGuidelineContract.Presenter
{

    override lateinit var view: BaseGuidelineContract.View
    override var formTitleScreen: String? = null

    abstract var titleScreen: String

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(titleScreen)
    }

    override fun isRTL(): Boolean {
        return documentTypeRepository.getIsRTL()
    }

    // Recolors the default illustration palette with the current theme colors
    override fun updateDesignColor(svg: String): String {
        // Each source color is matched literally, and the two darkest tones both map to 40 percent
        // of the accent. Replacements contain decimal channels, so they never match a later
        // integer pattern in the chain.
        return svg
            .replace("rgb(156,119,224)", getRgb(ThemeInstance.theme.accentColor, 0.9))
            .replace("rgb(76,59,130)", getRgb(ThemeInstance.theme.accentColor, 0.5))
            .replace("rgb(48,41,94)", getRgb(ThemeInstance.theme.accentColor, 0.4))
            .replace("rgb(28,19,65)", getRgb(ThemeInstance.theme.accentColor, 0.4))
            .replace("rgb(71,218,174)", getRgb(ThemeInstance.theme.successColor, 1.0))
    }

    private fun getRgb(hex: String?, coef: Double): String {
        // A null hex throws at the !! here.
        val initColor = ColorUtils.parse(hex!!)
        // An Int channel times a Double gives a Double, so the text carries decimals: a red
        // channel of 200 with coef 0.9 becomes 180.0.
        val r = Color.red(initColor) * coef
        val g = Color.green(initColor) * coef
        val b = Color.blue(initColor) * coef
        return "rgb($r,$g,$b)"
    }

}
