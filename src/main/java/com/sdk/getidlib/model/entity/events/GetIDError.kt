/*
 * The fatal liveness errors LivenessSocketClient maps from the server's error values.
 */
package com.sdk.getidlib.model.entity.events

enum class GetIDError { INVALID_LIVENESS_TOKEN, UNSUPPORTED_LIVENESS_VERSION }
