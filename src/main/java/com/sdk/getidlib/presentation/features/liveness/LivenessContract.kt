/*
 * Defines the liveness screen contract: the view shows permission, info, status, command and
 * warning UI, while the presenter receives dialog clicks, permission results and camera frames.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.presentation.global.BaseContract

interface LivenessContract {
    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun openAppSettings()
        fun showLivenessInfoDialog()
        fun showLivenessCheckStatusOk()
        fun showLivenessCheckStatusError(text: String)
        fun showLivenessCommandGood()
        fun showLivenessCommandSmile()
        fun showLivenessCommandCloseEyes()
        fun showLivenessCommandTurnLeft()
        fun showLivenessCommandTurnRight()
        fun showLivenessCommandCloseAnyEyes()
        fun hideLivenessCommandDialog()

        fun showLivenessWarning(text: String)
        fun hideLivenessWarning()
        /**
         * Shows the action that was detected next to the task that was asked for.
         */
        fun showLivenessWarningOtherAction(detected: String, task: String)
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun permissionDenied()
        fun onClickToGoSettings()
        fun startRecognize()
        fun onClickStatusInfoDialog()
        fun onClickStatusOkDialog()
        fun onClickStatusErrorDialog()
        fun onClickStatusWarningDialog()
        /**
         * Receives raw camera frame bytes from the view; the presenter drops them while no task is
         * active.
         */
        fun sendFrame(data: ByteArray)
        fun isRTL(): Boolean
    }
}
