package com.sdk.getidlib.model.entity.documents

/**
 * The document API's answer to an upload: the id of each side it stored.
 */
data class DocumentData(val frontId: String?, val backId: String?)
