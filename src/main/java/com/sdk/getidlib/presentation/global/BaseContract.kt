/*
 * Defines the view-presenter pair each screen follows. The screen sets the presenter's view before
 * onStart, as ExampleActivity does, and the view answers toolbar, screen-change and flow-end
 * calls.
 */
package com.sdk.getidlib.presentation.global

import com.sdk.getidlib.ui.common.ActionBarMode

interface BaseContract {
    interface View {
        fun changeToolbarMode(mode: ActionBarMode)
        fun changeTitleToolbar(title: String)
        fun showErrorScreen(text: String)
        /**
         * Shows the screen of the flow named screenKey, a Screens key.
         */
        fun showScreen(screenKey: String)
        fun finishFlow()
        fun exitFlow()
    }

    interface Presenter<V : View> {
        var view: V
        var formTitleScreen: String?
        fun onStart()
        fun onStop()
    }
}
