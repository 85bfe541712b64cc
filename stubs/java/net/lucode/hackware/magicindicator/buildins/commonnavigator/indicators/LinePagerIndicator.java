// Stand-in for MagicIndicator (not served by any registry): a rounded line under the selected title (lineWidth
// wide in MODE_EXACTLY, else the title's width) that slides to a new title, its ends eased by the interpolators.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;
    public int mode, yOffset, lineHeight, lineWidth, roundRadius;
    public Interpolator startInterpolator = new LinearInterpolator(), endInterpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View from, to;
    private float fraction = 1f;

    public LinePagerIndicator(Context context) { super(context); }

    /** Draws in the first colour. */
    public void setColors(Integer... colors) { paint.setColor(colors[0]); }

    /**
     * The library moves the line with the pager's scroll offset; this stub only animates it after
     * a page is selected, so the line does not follow a drag.
     */
    @Override
    public void onPageSelected(View title) {
        from = to == null ? title : to;
        to = title;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (to == null) return;
        boolean forward = to.getLeft() >= from.getLeft();
        float left = lerp(left(from), left(to), (forward ? endInterpolator : startInterpolator).getInterpolation(fraction));
        float right = lerp(left(from) + width(from), left(to) + width(to),
                (forward ? startInterpolator : endInterpolator).getInterpolation(fraction));
        float bottom = getHeight() - yOffset;
        canvas.drawRoundRect(new RectF(left, bottom - lineHeight, right, bottom), roundRadius, roundRadius, paint);
    }

    private float width(View title) { return mode == MODE_EXACTLY ? lineWidth : title.getWidth(); }

    private float left(View title) { return title.getLeft() + (title.getWidth() - width(title)) / 2f; }

    private static float lerp(float a, float b, float f) { return a + (b - a) * f; }
}
