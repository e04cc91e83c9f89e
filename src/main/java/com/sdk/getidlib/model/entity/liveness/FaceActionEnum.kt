/*
 * Pairs each face task with the action string the liveness server uses, e.g. SMILE with smile.
 */
package com.sdk.getidlib.model.entity.liveness

enum class FaceActionEnum(private val action: String) {
    TURN_LEFT("turnLeft"),
    TURN_RIGHT("turnRight"),
    SMILE("smile"),
    CLOSE_EYES("closeEyes"),
    CLOSE_ANY_EYE("closeAnyEye");

    fun getAction(): String = action
}
