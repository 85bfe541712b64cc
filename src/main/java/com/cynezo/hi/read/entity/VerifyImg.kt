package com.cynezo.hi.read.entity

import android.graphics.Bitmap

/**
 * key, image_content and image may be null, so check them before use.
 */
data class VerifyImg(var key:String?,var expire:Int,var image_content: String?,var image: Bitmap?)
