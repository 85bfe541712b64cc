/*
 * Maps the two page kinds to MIME-style strings and back; getPageType returns BOOKCOVER for any
 * string it does not match.
 */
package com.cynezo.hi.read.common;

/**
 * Mime Type
 */

public enum PageType {
    BOOKCOVER("images"),//图片格式
    CONTENT("application/json");//内容
    private final String value;
    private PageType(String v) {
        this.value = v;
    }

    public String getValue() {
        return value;
    }

    public static String getValue(PageType type){
        return type.value;
    }

    /**
     * A null value throws, since a switch on a null String raises a NullPointerException.
     */
    public static PageType getPageType(String value){
        switch (value){
            case "images":
                return BOOKCOVER;
            case "application/json":
                return CONTENT;
            default:
                return BOOKCOVER;
        }
    }
}
