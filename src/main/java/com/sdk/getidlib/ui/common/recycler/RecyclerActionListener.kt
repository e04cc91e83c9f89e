/*
 * The calls a form list makes back to its screen; ExampleActivity implements all three.
 */
package com.sdk.getidlib.ui.common.recycler

/**
 * The calling screen's side of a form list.
 */
interface RecyclerActionListener {
    fun onUpdateData()
    fun onHideKeyboard()
    /**
     * Asks for a file for the row at position.
     */
    fun getFile(position: Int)
}
