/*
 * Keeps the ordered flows and a cursor over them. setCurrentFlow jumps by name, and moveNext and
 * moveBack step the cursor.
 */
package com.sdk.getidlib.presentation.global

/**
 * A step of the verification; name is its Screens key.
 */
data class Flow(val name: String)

/**
 * The active flows in order and the position of the current one.
 */
class FlowRepository {
    private var flows: List<Flow> = emptyList()
    /**
     * Not reset by onUpdateFlows. moveNext increments it even when it then returns null.
     */
    private var position = 0

    fun getActiveFlows(): List<Flow> = flows

    fun onUpdateFlows(flows: List<Flow>) {
        this.flows = flows
    }

    fun setCurrentFlow(name: String) {
        val index = flows.indexOfFirst { it.name == name }
        // An unknown name leaves position unchanged; with duplicate names, the first one wins.
        if (index >= 0) position = index
    }

    /**
     * Returns the new current flow, or null past the last one.
     */
    fun moveNext(): Flow? = flows.getOrNull(++position)

    fun moveBack() {
        // Never goes below 0.
        if (position > 0) position--
    }
}
