/*
 * Ties each reading mode to a stored integer and back; getReadMode turns any value other than 0, 1
 * or 2 into OnLine.
 */
package com.cynezo.hi.read.common;

public enum  ReadMode{
    Local(0),
    OnLine(1),
    Article(2);

    private int value;

    ReadMode(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }

    public static ReadMode getReadMode(int value){
        switch (value){
            case 0:return Local;
            case 1:return OnLine;
            case 2:return Article;
            default:return OnLine;
        }
    }
}
