/*
 * Lists the pages of one book. Each PagesBean entry marks where a page begins by chapter,
 * paragraph and character offset, and also holds its page number, the paragraph ids it covers and
 * whether it closes a chapter. An entry can be filled from another entry or from a stored
 * reading-progress record, so a saved position can become a page entry that PageCursor.setInfo
 * then reads.
 */
package com.cynezo.hi.read.entity;

import com.cynezo.hi.read.db.HRBookProgressTable;

import java.util.ArrayList;
import java.util.List;

public class PageToc {
    /**
     * 书籍id
     */
    private String bookId;
    /**
     * Starts empty; getPages returns this list itself, so a caller that adds to it changes the
     * table, and setPages swaps in the given reference, null included.
     */
    private List<PagesBean> pages = new ArrayList<>();

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public List<PagesBean> getPages() {
        return pages;
    }

    public void setPages(List<PagesBean> pages) {
        this.pages = pages;
    }


    public static class PagesBean {
        private String chapterId;
        private int chapterIndex;
        //段落id
        private String paragraphId;
        /**
         * Counts from 1, like PageCursor.paraIndex, into which setInfo copies it.
         */
        private int paragraphIndex;
        /**
         * Character offset in the paragraph where the page begins; PageCursor.setInfo copies it
         * into textEndIndex.
         */
        private int startIndex;
        /**
         * Ids of the paragraphs on the page; copyCursor shares this list with the other entry
         * instead of copying it.
         */
        private List<String> paragraphIdSet;
        /**是否为章节末页*/
        private boolean isChapterEnd;
        /**页码index*/
        private int pageIndex;

        public String getChapterId() {
            return chapterId;
        }

        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }

        public int getChapterIndex() {
            return chapterIndex;
        }

        public void setChapterIndex(int chapterIndex) {
            this.chapterIndex = chapterIndex;
        }

        public String getParagraphId() {
            return paragraphId;
        }

        public void setParagraphId(String paragraphId) {
            this.paragraphId = paragraphId;
        }

        public int getParagraphIndex() {
            return paragraphIndex;
        }

        public void setParagraphIndex(int paragraphIndex) {
            this.paragraphIndex = paragraphIndex;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public List<String> getParagraphIdSet() {
            return paragraphIdSet;
        }

        public void setParagraphIdSet(List<String> paragraphIdSet) {
            this.paragraphIdSet = paragraphIdSet;
        }

        public boolean isChapterEnd() {
            return isChapterEnd;
        }

        public void setChapterEnd(boolean chapterEnd) {
            isChapterEnd = chapterEnd;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        /**
         * Copies every field, but paragraphIdSet by reference, so a change to that list through
         * one entry shows in the other; a null argument throws NullPointerException.
         */
        public void copyCursor(PagesBean pageInfo) {
            chapterId = pageInfo.chapterId;
            chapterIndex = pageInfo.chapterIndex;
            pageIndex = pageInfo.getPageIndex();
            paragraphId = pageInfo.paragraphId;
            paragraphIndex = pageInfo.paragraphIndex;
            startIndex = pageInfo.startIndex;
            paragraphIdSet = pageInfo.paragraphIdSet;
            isChapterEnd = pageInfo.isChapterEnd;
        }

        /**
         * Takes the position from the progress record, leaves paragraphIdSet unchanged and always
         * sets isChapterEnd to false.
         */
        public void copyProgress(HRBookProgressTable progress) {

            chapterId = progress.getChapterId();
            chapterIndex = progress.getChapterIndex();
            pageIndex = progress.getPageIndex();
            paragraphId = progress.getParagraphId();
            paragraphIndex = progress.getParagraphIndex();
            startIndex = progress.getStartIndex();
            isChapterEnd = false;

        }
    }
}
