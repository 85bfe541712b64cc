/*
 * Callbacks to cache a chapter, load a chapter's pages and refresh the page.
 */
package com.cynezo.hi.read.listener;

public interface OnLoadListener {

    void chapterCache(String chapterId);
    void loadChapterPages(String chapterId, int chapterIndex, boolean isPrevChapter);
    void updatePage();
}
