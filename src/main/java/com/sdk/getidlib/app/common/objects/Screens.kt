/*
 * Fixes the two screen keys. ExampleActivity registers them as Flow names and compares them in
 * showScreen.
 */
package com.sdk.getidlib.app.common.objects

/**
 * The screens of a verification flow; screenKey names a flow in the flow repository.
 */
sealed class Screens(val screenKey: String) {
    object DocumentGuideline : Screens("documentGuideline")
    object LivenessCheck : Screens("livenessCheck")
}
