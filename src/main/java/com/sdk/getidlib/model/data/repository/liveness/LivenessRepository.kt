/*
 * The surface through which callers and presenters reach a liveness session. Servers and token are
 * set before detection, listeners receive the outcomes, frames go out through sendFrame, and the
 * getters return what a successful session stored.
 */
package com.sdk.getidlib.model.data.repository.liveness

import com.sdk.getidlib.model.app.liveness.LivenessConfig
import com.sdk.getidlib.presentation.features.liveness.DetectListener
import com.sdk.getidlib.presentation.features.liveness.EventsListener

interface LivenessRepository {
    fun configLivenessState(config: LivenessConfig)
    fun init(listener: EventsListener)
    fun dispose()
    fun setLivenessServers(servers: List<String>?)
    fun getLivenessServers(): String
    fun startDetecting()
    fun giveTask()
    fun getLivenessFullFaceSignature(): String?
    fun getLivenessVideoSignature(): String?
    fun getFullFaceId(): String?
    fun getLivenessVideoId(): String?
    fun setJwt(jwt: String)
    fun setupDetectListener(listener: DetectListener)
    fun sendFrame(data: ByteArray)
}
