/*
 * Declares the view and presenter pair for guideline screens, whose presenter recolors
 * illustration markup, handles agreement and reports text direction.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.presentation.global.BaseContract

interface BaseGuidelineContract {
    interface View: BaseContract.View
    interface Presenter: BaseContract.Presenter<BaseGuidelineContract.View> {
        fun updateDesignColor(svg: String): String
        fun clickAgree()
        fun isRTL(): Boolean
    }
}
