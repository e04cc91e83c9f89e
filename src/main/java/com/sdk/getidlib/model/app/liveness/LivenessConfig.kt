package com.sdk.getidlib.model.app.liveness

/**
 * Liveness options of the configuration; the session reads none of them yet.
 */
class LivenessConfig
