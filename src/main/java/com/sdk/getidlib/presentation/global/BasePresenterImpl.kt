/*
 * Gives presenters shared flow handling. onStart marks the presenter's flow as current,
 * onClickAgree advances then shows the next screen or finishes, and onBackPressed steps back.
 * Repositories are fetched from AppComponent on every call, so they follow the latest start.
 */
package com.sdk.getidlib.presentation.global

import com.sdk.getidlib.app.di.AppComponent

/**
 * Moves the verification through its flows; a presenter whose flowScreen is set makes that flow
 * the current one when it starts.
 */
abstract class BasePresenterImpl<V : BaseContract.View> : BaseContract.Presenter<V> {
    open var flowScreen: String? = null
    open var eventScreenName: String? = null

    fun getFlowRepository(): FlowRepository = AppComponent.flowRepository

    fun getEventsRepository() = AppComponent.eventsRepository

    override fun onStart() {
        flowScreen?.let { getFlowRepository().setCurrentFlow(it) }
    }

    override fun onStop() {}

    fun onClickAgree() {
        val next = getFlowRepository().moveNext()
        // With [documentGuideline, livenessCheck] at position 0, this shows livenessCheck; at
        // position 1, moveNext returns null and finishFlow runs.
        if (next != null) view.showScreen(next.name) else view.finishFlow()
    }

    fun onBackPressed() = getFlowRepository().moveBack()

    fun exit() = view.exitFlow()
}
