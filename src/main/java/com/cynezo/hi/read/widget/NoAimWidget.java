/*
 * A single-page reader view whose page change has no animation, so its animation hooks are empty.
 * drawCurrentPageArea builds mPath from which half of the screen the touch went down in, and
 * drawNextPageAreaAndShadow clips to that same path, so it must run after it. In both halves only
 * the current page bitmap ends up visible. setTheme redraws both page canvases once the view is
 * prepared.
 */
package com.cynezo.hi.read.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;

import com.cynezo.hi.read.common.SettingManager;
import com.cynezo.hi.read.common.ThemeManager;
import com.cynezo.hi.read.entity.HRCatalogModel;
import com.cynezo.hi.read.entity.HRData;
import com.cynezo.hi.read.listener.OnReadStateChangeListener;

public class NoAimWidget extends BaseReaderView {

    private final Path mPath;

    /**
     * The touch point is set to a small non-zero position before any touch arrives.
     */
    public NoAimWidget(Activity context, String bookId, HRData<HRCatalogModel> chapterList, OnReadStateChangeListener listener) {
        super(context, bookId, chapterList, listener);
        mTouch.x = 0.01f;
        mTouch.y = 0.01f;
        mPath = new Path();
    }

    @Override
    protected void abortAnimation() {

    }

    @Override
    protected void calcCornerXY(float x, float y) {

    }

    @Override
    protected void restoreAnimation() {

    }

    @Override
    protected void calcPoints() {

    }

    @Override
    protected void drawCurrentPageArea(Canvas canvas) {
        mPath.reset();
        canvas.save();
        // The screen is split at half its width, e.g. 540 for a width of 1080; a touch-down at x =
        // 600 takes this branch.
        if (actiondownX > mScreenWidth >> 1) {
            // A zero-area path along the right edge, so DIFFERENCE leaves the whole clip and the
            // current page fills the screen.
            mPath.moveTo(mScreenWidth, 0);
            mPath.lineTo(mScreenWidth, mScreenHeight);
            mPath.lineTo(mScreenWidth, mScreenHeight);
            mPath.lineTo(mScreenWidth, 0);
            mPath.lineTo(mScreenWidth, 0);
            mPath.close();
            canvas.clipPath(mPath, Region.Op.DIFFERENCE);
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        } else {
            // The left-half path is the full screen rectangle, so the clip keeps the whole page.
            mPath.reset();
            canvas.save();
            mPath.moveTo(0, 0);
            mPath.lineTo(0, mScreenHeight);
            mPath.lineTo(mScreenWidth, mScreenHeight);
            mPath.lineTo(mScreenWidth, 0);
            mPath.lineTo(0, 0);
            mPath.close();
            canvas.clipPath(mPath);
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
            // This branch saved twice, so it restores once here and once below.
            canvas.restore();
        }
        // Any exception thrown by restore is swallowed so drawing carries on.
        try {
            canvas.restore();
        } catch (Exception e) {
        }
    }

    @Override
    protected void drawNextPageAreaAndShadow(Canvas canvas) {
        canvas.save();
        // This repeats the half-screen test from drawCurrentPageArea, so mPath matches the branch
        // taken there.
        if (actiondownX > mScreenWidth >> 1) {
            // mPath has zero area here, so this clip is empty and no part of the next page is
            // drawn.
            canvas.clipPath(mPath);
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
        } else {
            // Subtracting the full-screen rectangle leaves an empty clip, so the next page is
            // again hidden.
            canvas.clipPath(mPath, Region.Op.DIFFERENCE);
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
        }
        try {
            canvas.restore();
        } catch (Exception e) {
        }
    }

    @Override
    protected void drawCurrentBackArea(Canvas canvas) {

    }

    @Override
    protected void drawCurrentPageShadow(Canvas canvas) {

    }

    @Override
    protected void startAnimation() {

    }

    @Override
    protected void setBitmaps(Bitmap currentBitmap, Bitmap nextBitmap) {
        mCurPageBitmap = currentBitmap;
        mNextPageBitmap = nextBitmap;
    }

    @Override
    public void setTheme(int theme) {
        // The touch point is reset before the background bitmap is swapped.
        resetTouchPoint();
        Bitmap bg = ThemeManager.getThemeDrawable(theme);
        pagefactory.setBgBitmap(bg);
        // The page canvases are redrawn with the new background only after the view is prepared.
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
        // Themes at or above ThemeManager.NIGHT still apply to the view but are not saved as the
        // reading theme.
        if (theme < ThemeManager.NIGHT){

            SettingManager.saveReadTheme(theme);
        }
    }

}
