/*
 * Each call binds the request to the ImageView's context and shows one resource both while loading
 * and on failure.
 */
package com.hi.commonlib.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cynezo.hi.read.R

/**
 * Glide 加载图片，加载中和失败时显示占位图
 */
object ImageUtil {
    fun loadImage(url: String?, iv: ImageView, placeholder: Int = R.mipmap.ic_launcher) {
        Glide.with(iv.context).load(url).apply(RequestOptions().placeholder(placeholder).error(placeholder)).into(iv)
    }

    fun loadBookCover(url: String?, iv: ImageView) = loadImage(url, iv, R.mipmap.default_book_cover)

    /**
     * Crops to a circle; unlike loadImage, its placeholder cannot be chosen by the caller.
     */
    fun loadHeadImage(url: String?, iv: ImageView) {
        Glide.with(iv.context).load(url).apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)).into(iv)
    }
}
