/*
 * Callback contract for reporting chapter and page changes, load progress, load failures, center
 * taps and flips.
 */
package com.cynezo.hi.read.listener

interface OnReadStateChangeListener {
    fun onChapterChanged(chapter: Int)
    fun onPageChanged(key: String, fontNum: Int)
    fun onLoadChapterFailure(chapter: Int)
    fun onCenterClick()
    fun onFlip()
    fun onLoadStart()
    fun onLoadCompleted()
}
