/*
 * Hosts the reader configuration layout in a FrameLayout. The layout is inflated once the view's
 * own XML has finished inflating, except in the layout editor. Each measure pass forces the inner
 * container to exactly this view's size minus its padding. computeScroll keeps asking for a redraw
 * on every animation frame.
 */
package com.cynezo.hi.read.widget

import android.content.Context
import android.support.annotation.AttrRes
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cynezo.hi.read.R

class ConfigBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = -1
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * This stays null until onFinishInflate runs, so the safe call in onMeasure skips it before
     * then.
     */
    private var mContainer: RelativeLayout? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (!isInEditMode) {
            inflateView()
        }
    }

    private fun inflateView() {
        View.inflate(context, R.layout.view_config_reader, this)
        mContainer = findViewById<View>(R.id.container) as RelativeLayout
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, a measured width of 1080 with padding of 16 on each side gives the
        // container exactly 1048.
        val widthSpace =
            measuredWidth - paddingLeft - paddingRight
        val heightSpace =
            measuredHeight - paddingTop - paddingBottom
        val innerWidthMeasure =
            MeasureSpec.makeMeasureSpec(
                widthSpace,
                MeasureSpec.EXACTLY
            )
        val innerHeightMeasure =
            MeasureSpec.makeMeasureSpec(
                heightSpace,
                MeasureSpec.EXACTLY
            )
        mContainer?.measure(innerWidthMeasure, innerHeightMeasure)
    }

    override fun computeScroll() {
        if (!isInEditMode)
            // computeScroll runs during drawing, so posting an invalidate here schedules a redraw
            // again on each frame.
            ViewCompat.postInvalidateOnAnimation(this)
    }
}
