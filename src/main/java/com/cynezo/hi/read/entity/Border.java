/*
 * Builds highlight frames from a stream of keyed rectangles. Consecutive entries that share a key
 * form one run, and when the key changes or a page ends, that run becomes one padded rectangle in
 * the list that getRectFs returns. The open run lives in borderPStart, borderPEnd and currentKey.
 * endPageBorder flushes it once per page, and borderClear resets the run together with the
 * collected output.
 */
package com.cynezo.hi.read.entity;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class Border {

    /**
     * 合并同一key的连续区域，四周加上边距后得到的边界矩形
     */
    private List<RectF> rectFS = new ArrayList<>();
    /**
     * Key of the run being collected; endPageBorder and borderClear set it back to an empty
     * string.
     */
    private String currentKey = "";
    /**
     * borderPStart is the run's first entry and supplies the left and top edges; borderPEnd is its
     * second entry, widened by later entries, and supplies the right and bottom edges.
     */
    private BorderP borderPStart,borderPEnd;
    private float mPadding = 0;

    public List<RectF> getRectFs() {
        return rectFS;
    }

    public void addBorderP(BorderP borderP){

        if(borderP == null) {
            return;
        }

        // A different key closes the previous run. A run whose end entry is still null, because it
        // held a single entry, produces no rectangle.
        if(!currentKey.equals(borderP.key)){

            if(borderPStart != null && borderPEnd != null) {
                // Example: with padding 2, a start of (10,20,50,40) and an end of (30,40,90,60)
                // give (8,18,92,62).
                RectF rectF = new RectF(borderPStart.rectF.left - mPadding,borderPStart.rectF.top - mPadding,
                        borderPEnd.rectF.right + mPadding,borderPEnd.rectF.bottom + mPadding);
                rectFS.add(rectF);
                borderPStart = null;
                borderPEnd = null;

            }

            borderPStart = borderP;
            currentKey = borderP.key;
        }else {

            if(borderPEnd == null){
                borderPEnd = borderP;
            }else {
                // From the third entry of a run on, the stored RectF objects are widened in place,
                // so the caller's rectangles for the start and end entries change as well.
                RectF rectEnd = borderPEnd.getRectF();
                RectF rectStart = borderPStart.getRectF();
                RectF rectNew = borderP.getRectF();

                if(rectNew.left < rectStart.left)
                    rectStart.left = rectNew.left;

                if(rectNew.top < rectStart.top)
                    rectStart.top = rectNew.top;

                if(rectNew.right > rectEnd.right)
                    rectEnd.right = rectNew.right;

                if(rectNew.bottom > rectEnd.bottom)
                    rectEnd.bottom = rectNew.bottom;


            }

        }


    }
    /**
     * Call after the last entry of a page, or the open run is never added. The next page's first
     * entry starts a new run, even with the same key.
     */
    public void endPageBorder(){
        if(borderPStart != null && borderPEnd != null) {
            RectF rectF = new RectF(borderPStart.rectF.left - mPadding,borderPStart.rectF.top - mPadding,
                    borderPEnd.rectF.right + mPadding,borderPEnd.rectF.bottom + mPadding);
            rectFS.add(rectF);
            borderPStart = null;
            borderPEnd = null;

        }
        currentKey = "";
    }

    //设置边距
    public void setPadding(float padding){
        mPadding = padding;
    }

    public void borderClear(){
        rectFS.clear();
        borderPStart = null;
        borderPEnd = null;
        currentKey = "";
    }

    public static class BorderP{
        String key;
        RectF rectF;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public RectF getRectF() {
            return rectF;
        }

        public void setRectF(RectF rectF) {
            this.rectF = rectF;
        }
    }
}
