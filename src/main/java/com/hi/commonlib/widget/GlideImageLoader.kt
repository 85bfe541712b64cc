/*
 * Lets the banner library load each image by passing its path, of any type, to Glide for the given
 * view.
 */
package com.hi.commonlib.widget

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/**
 * Banner 的图片加载：Glide 加载图片地址
 */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
