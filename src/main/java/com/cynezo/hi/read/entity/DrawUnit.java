/*
 * Holds the drawing attributes for one piece of text: its size, position, colour, typeface, skew,
 * and its underline, strikethrough and subpixel flags, plus an optional pinyin annotation with its
 * own coordinates. The defaults are black, Typeface.DEFAULT, no skew and all flags off. isFont and
 * hasPinyin treat a null string and an empty string alike as absent.
 */
package com.cynezo.hi.read.entity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

public class DrawUnit {

    /**
     * The size and the drawing position stay 0 until they are set.
     */
    private float textSize;
    private float drawX;
    private float drawY;

    //text字体
    private String font;
    //text颜色
    private int textColor = Color.BLACK;
    //typeface 字体
    private Typeface typeFace = Typeface.DEFAULT;
    //skewX 文字倾斜
    private float textSkewX = 0.0f;

    //文字是否下划线
    private boolean underlineText;

    //文字删除线
    private boolean strikeThruText;

    //文字的亚像素绘制
    private boolean subpixelText;

    //拼音
    private String pinyin;
    //拼音的X坐标
    private float pinyinX;
    //拼音Y坐标
    private float pinyinY;

    /**
     * True only when the font string is non-null and non-empty; typeFace is not consulted, so a
     * unit can carry a typeface while isFont is false.
     */
    public boolean isFont(){
        return !TextUtils.isEmpty(font);
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getDrawX() {
        return drawX;
    }

    public void setDrawX(float drawX) {
        this.drawX = drawX;
    }

    public float getDrawY() {
        return drawY;
    }

    public void setDrawY(float drawY) {
        this.drawY = drawY;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public float getPinyinX() {
        return pinyinX;
    }

    public void setPinyinX(float pinyinX) {
        this.pinyinX = pinyinX;
    }

    public float getPinyinY() {
        return pinyinY;
    }

    public void setPinyinY(float pinyinY) {
        this.pinyinY = pinyinY;
    }

    /**
     * Takes a packed ARGB colour int like Color.BLACK, which is the default.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Stores the argument as given, null included; the field starts as Typeface.DEFAULT.
     */
    public void setTypeface(Typeface typeface) {
        typeFace = typeface;
    }

    public Typeface getTypeFace() {
        return typeFace;
    }

    public void setTextSkewX(float textSkewX) {
        this.textSkewX = textSkewX;
    }

    public float getTextSkewX() {
        return textSkewX;
    }

    public void setUnderlineText(boolean underlineText) {
        this.underlineText = underlineText;
    }

    public boolean isUnderlineText() {
        return underlineText;
    }

    public void setSubpixelText(boolean subpixelText) {
        this.subpixelText = subpixelText;
    }

    public boolean isSubpixelText() {
        return subpixelText;
    }

    /**
     * Uses the same emptiness test as isFont, so a null pinyin and an empty one both mean there is
     * no annotation, whatever pinyinX and pinyinY hold.
     */
    public boolean hasPinyin(){
        return !TextUtils.isEmpty(pinyin);
    }

    public boolean isStrikeThruText() {
        return strikeThruText;
    }

    public void setStrikeThruText(boolean strikeThruText) {
        this.strikeThruText = strikeThruText;
    }
}
