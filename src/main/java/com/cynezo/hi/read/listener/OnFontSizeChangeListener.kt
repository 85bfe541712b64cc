/*
 * Callback contract for reporting a changed font size as an Int.
 */
package com.cynezo.hi.read.listener

interface OnFontSizeChangeListener {
    fun onChanged(fontSize: Int)
}
