package com.cynezo.hi.read.common;

/**
 * Results of moving to the previous or next page or chapter.
 */
public enum  BookStatus {
    NO_PRE_PAGE,//无上一页
    NO_NEXT_PAGE,//无下一页
    PRE_CHAPTER_LOAD_FAILURE,//上一章加载失败
    NEXT_CHAPTER_LOAD_FAILURE,//下一章加载失败
    LOAD_SUCCESS,//加载成功
}
