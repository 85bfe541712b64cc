/*
 * Tracks a reading position as chapter, 1-based paragraph and a character range inside that
 * paragraph, with a flag for whether the paragraph is finished. The add and minus methods step
 * through paragraphs or shift the range, and moving to another paragraph resets the range.
 * swapCursor chains neighbouring pages, so one page's range starts where the other's ended or ends
 * where the other began. setInfo seeds the position from a stored page entry.
 */
package com.cynezo.hi.read.entity;

public class PageCursor {
    /**章节ID*/
    private String chapterId;
    private int chapterIndex;

    /**段落的下标，从1开始*/
    private int paraIndex = 1;

    /**段落ID*/
    private String paraId;

    /**段落字符开始的下标*/
    private int textStartIndex;

    /**段落字符结束的下标*/
    private int textEndIndex;

    /**段落是否结束*/
    private boolean isEnd;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public String getParaId() {
        return paraId;
    }

    public void setParaId(String paraId) {
        this.paraId = paraId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getParaIndex() {
        return paraIndex;
    }

    public void setParaIndex(int paraIndex) {
        this.paraIndex = paraIndex;
    }

    public int getTextStartIndex() {
        return textStartIndex;
    }

    public void setTextStartIndex(int textStartIndex) {
        this.textStartIndex = textStartIndex;
    }

    public int getTextEndIndex() {
        return textEndIndex;
    }

    public void setTextEndIndex(int textEndIndex) {
        this.textEndIndex = textEndIndex;
    }

    /**
     * Moving to another paragraph sets both text indices to 0 and clears isEnd; chapterId and
     * paraId keep their values.
     */
    public void addParaIndex(){
        paraIndex++;
        textStartIndex = 0;
        textEndIndex = 0;
        isEnd = false;
    }

    public void minusParaIndex(){
        paraIndex--;
        textStartIndex = 0;
        textEndIndex = 0;
        isEnd = false;
    }

    /**
     * Not clamped, unlike minusTextBeginIndex, so the caller keeps the index within the paragraph.
     */
    public void addTextEndIndex(int drawWords){
        textEndIndex += drawWords;
    }

    public void minusTextEndIndex(int drawWords){
        textEndIndex -= drawWords;
    }

    /**
     * Clamps at 0: a start of 3 minus 5 gives 0, not -2.
     */
    public void minusTextBeginIndex(int drawWords){
        textStartIndex -= drawWords;
        if(textStartIndex <= 0){
            textStartIndex = 0;
        }
    }

    /**
     * Copies the position but not chapterId. With isStart true, this start takes the other
     * cursor's end, so a range of 40-80 there makes this one begin at 80. Otherwise this end takes
     * the other cursor's start. A null argument changes nothing.
     */
    public void swapCursor(PageCursor cursor,boolean isStart){
        if(cursor == null)
            return;
        chapterIndex = cursor.chapterIndex;
        paraIndex = cursor.paraIndex;
        paraId = cursor.paraId;
        isEnd = cursor.isEnd;
        if(isStart){
            textStartIndex = cursor.textEndIndex;
        }else {
            textEndIndex = cursor.textStartIndex;
        }
    }

    /**
     * Copies every field except chapterId; a null argument leaves this cursor unchanged.
     */
    public void copyCursor(PageCursor cursor){
        if(cursor == null)
            return ;
        chapterIndex = cursor.chapterIndex;
        paraIndex = cursor.paraIndex;
        textStartIndex = cursor.textStartIndex;
        textEndIndex = cursor.textEndIndex;
        paraId = cursor.paraId;
        isEnd = cursor.isEnd;
    }

    /**
     * Keeps chapterIndex, chapterId and paraId, and returns this so that a reset can be chained
     * with another call.
     */
    public PageCursor clear(){
        paraIndex = 1;
        textStartIndex = 0;
        textEndIndex = 0;
        isEnd = false;
        return this;
    }

    /**
     * The page's startIndex is written to textEndIndex, and textStartIndex and chapterId keep
     * their values; a null pageInfo throws NullPointerException.
     */
    public void setInfo(PageToc.PagesBean pageInfo){
        chapterIndex = pageInfo.getChapterIndex();
        paraIndex = pageInfo.getParagraphIndex();
        paraId = pageInfo.getParagraphId();
        textEndIndex = pageInfo.getStartIndex();
        isEnd = false;
    }
}
