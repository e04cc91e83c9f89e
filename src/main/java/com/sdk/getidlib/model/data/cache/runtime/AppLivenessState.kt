/*
 * LivenessSocketClient writes the signature and id fields on a success message; until then they
 * are null.
 */
package com.sdk.getidlib.model.data.cache.runtime

/**
 * The liveness servers, the token and what a successful session returned.
 */
class AppLivenessState {
    var servers: List<String>? = null
    var jwt: String? = null
    var fullFaceSignature: String? = null
    var videoLivenessSignature: String? = null
    var fullFaceId: String? = null
    var videoLivenessId: String? = null
}
