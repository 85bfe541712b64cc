package com.hi.commonlib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * Row that is dragged sideways to uncover the delete button laid out after its content.
 */
class DragDeleteItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    /**
     * Covers the delete button again, e.g. when the row is rebound.
     */
    fun reset() {
        scrollTo(0, 0)
    }
}
