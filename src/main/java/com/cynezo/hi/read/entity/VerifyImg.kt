package com.cynezo.hi.read.entity

import android.graphics.Bitmap

/**
 * key, image_content and image may be null, so check them before use. image is decoded from
 * image_content by the app, not read from the JSON.
 */
data class VerifyImg(var key:String?,var expire:Int,var image_content: String?,@Transient var image: Bitmap?)
