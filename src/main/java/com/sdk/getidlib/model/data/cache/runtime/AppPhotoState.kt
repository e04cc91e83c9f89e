/*
 * Both files stay null until a caller sets them, as ExampleActivity.upload does.
 */
package com.sdk.getidlib.model.data.cache.runtime

import java.io.File

/**
 * The document photo files of the running verification.
 */
class AppPhotoState {
    var frontDocumentMedia: File? = null
    var backDocumentMedia: File? = null
}
