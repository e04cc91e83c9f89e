/*
 * Names the two sides of a document photo.
 */
package com.sdk.getidlib.app.common.objects

enum class PhotoEnum { FRONT, BACK }
