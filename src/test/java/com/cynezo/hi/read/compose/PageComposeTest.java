/*
 * Tests page composition and turning over chapter 1 of a three-entry catalog, with the PageFactory
 * built by factoryAt. A Recorder, installed both as read-state and as load listener, puts the
 * character count of every drawn page into drawn and every request for a neighbouring chapter into
 * loads; the tests assert on these two lists. factoryAt composes the chapter, sets the page table,
 * the position and the chapter, then calls pageDown and onPageChanged, after which the start page
 * has already been drawn once. Native graphics mode makes text measurement and drawing run on real
 * graphics code, so line breaks depend on real glyph widths.
 */
package com.cynezo.hi.read.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.RectF;

import com.cynezo.hi.read.common.BookStatus;
import com.cynezo.hi.read.entity.Border;
import com.cynezo.hi.read.entity.ChapterModel;
import com.cynezo.hi.read.entity.HRCatalogModel;
import com.cynezo.hi.read.entity.HRData;
import com.cynezo.hi.read.entity.PageToc;
import com.cynezo.hi.read.listener.OnLoadListener;
import com.cynezo.hi.read.listener.OnReadStateChangeListener;
import com.hi.commonlib.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Page composition (ComposeManager) and page turning (PageFactory) over a three-chapter book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageComposeTest {
    /**
     * One entry per onPageChanged call: the character count that page reported.
     */
    private final List<Integer> drawn = new ArrayList<>();
    /**
     * Each entry is "chapterId index isNext" from loadChapterPages.
     */
    private final List<String> loads = new ArrayList<>();

    @Test
    public void everyCharacterOfAChapterIsDrawnOnceAcrossItsPages() {
        // 30 + 2 + 25 sentences of 45 characters each gives 2565 characters, enough for more than
        // two pages.
        ChapterModel chapter = chapter(1, paragraph(30), paragraph(2), paragraph(25));
        PageFactory factory = factoryAt(chapter, 0);
        List<PageToc.PagesBean> pages = factory.getCurrentPageToc().getPages();
        assertTrue(pages.size() > 2);
        // Each successful nextPage draws one more page, and turning stops at the chapter end
        // because chapter c2 is never loaded.
        while (factory.nextPage() == BookStatus.LOAD_SUCCESS) {
            // each page reports how many characters it drew
        }
        // drawn already holds page 0 from factoryAt, so its size equals the page count only if
        // every page was drawn exactly once.
        assertEquals(pages.size(), drawn.size());
        int total = 0;
        for (String p : chapter.getParams()) {
            total += p.length();
        }
        // The total counts trailing spaces too, so no character may be dropped or drawn twice
        // across page breaks.
        assertEquals(total, drawn.stream().mapToInt(Integer::intValue).sum());
        for (int i = 0; i < pages.size(); i++) {
            assertEquals(i, pages.get(i).getPageIndex());
            assertEquals(i == pages.size() - 1, pages.get(i).isChapterEnd());
        }
    }

    @Test
    public void turningPastAChapterAsksForTheNeighbourAndTheBookEndsStop() {
        PageFactory factory = factoryAt(chapter(1, paragraph(40)), 0);
        assertEquals(BookStatus.LOAD_SUCCESS, factory.prePage());
        // Going back from page 0 of chapter 1 asks the listener for chapter c0, recorded with
        // isNext true.
        assertEquals(Arrays.asList("c0 0 true"), loads);
        assertEquals(BookStatus.LOAD_SUCCESS, factory.nextPage());
        // cancelPage undoes the turn just made, so the position goes back to page 0.
        factory.cancelPage();
        assertEquals(0, factory.getPosition().getPageIndex());
        int last = factory.getCurrentPageToc().getPages().size() - 1;
        factory.setBookPos(factory.getCurrentPageToc().getPages().get(last));
        // Going past the last page asks for c2, which is not loaded, and the position stays on the
        // last page.
        assertEquals(BookStatus.NEXT_CHAPTER_LOAD_FAILURE, factory.nextPage());
        assertEquals(Arrays.asList("c0 0 true", "c2 2 false"), loads);
        assertEquals(last, factory.getPosition().getPageIndex());

        // Chapter 0 has no chapter before it, and below, chapter 2 is the last of the three
        // catalog entries.
        assertEquals(BookStatus.NO_PRE_PAGE, factoryAt(chapter(0, paragraph(40)), 0).prePage());
        PageFactory lastChapter = factoryAt(chapter(2, paragraph(40)), 0);
        List<PageToc.PagesBean> lastPages = lastChapter.getCurrentPageToc().getPages();
        lastChapter.setBookPos(lastPages.get(lastPages.size() - 1));
        assertEquals(BookStatus.NO_NEXT_PAGE, lastChapter.nextPage());
    }

    @Test
    public void aSavedPositionIsFoundOnThePageThatHoldsIt() {
        // Paragraph c1_0 is only 135 characters long, and the 2700-character paragraph c1_1 then
        // runs on over several pages.
        PageFactory factory = factoryAt(chapter(1, paragraph(3), paragraph(60)), 0);
        PageToc toc = factory.getCurrentPageToc();
        List<PageToc.PagesBean> pages = toc.getPages();
        assertTrue(pages.size() > 3);
        for (int i = 1; i < pages.size(); i++) {
            PageToc.PagesBean page = pages.get(i);
            assertEquals("c1_1", page.getParagraphId());
            // A page's own startIndex finds that page, and one character earlier finds the page
            // before, so page boundaries match exactly.
            assertEquals(i, factory.findPageByInfo(toc, "c1", "c1_1", page.getStartIndex()).getPageIndex());
            assertEquals(i - 1, factory.findPageByInfo(toc, "c1", "c1_1", page.getStartIndex() - 1).getPageIndex());
        }
        assertEquals(0, factory.findPageByInfo(toc, "c1", "c1_0", 5).getPageIndex());
        // A chapter that is not in this page table gives null.
        assertNull(factory.findPageByInfo(toc, "c2", "c2_0", 0));
    }

    @Test
    public void aParagraphOfOneCharacterIsDrawn() {
        factoryAt(chapter(1, paragraph(2), "!", paragraph(2)), 0);
        // 90 + 1 + 90 = 181 characters in one entry: the whole chapter fits on the one page drawn,
        // including the one-character paragraph.
        assertEquals(Arrays.asList(paragraph(2).length() * 2 + 1), drawn);
    }

    @Test
    public void aNullParagraphIsPassedOver() throws Exception {
        // Paragraph ids keep their list positions, so the null one is expected to leave only c1_0
        // and c1_2.
        ChapterModel chapter = chapter(1, paragraph(3), null, paragraph(3));
        // on a thread of its own, so a layout that never ends fails here instead of hanging
        FutureTask<PageToc> compose = new FutureTask<>(() -> ComposeManager.onlineChapterCompose(chapter, 42, 1080, 1920, 40, 40, 8));
        Thread thread = new Thread(compose);
        // A daemon thread does not keep the JVM alive if the layout never returns.
        thread.setDaemon(true);
        thread.start();
        List<String> ids = new ArrayList<>();
        // get throws a TimeoutException after 20 seconds, which fails the test.
        for (PageToc.PagesBean page : compose.get(20, TimeUnit.SECONDS).getPages()) {
            ids.addAll(page.getParagraphIdSet());
        }
        assertEquals(Arrays.asList("c1_0", "c1_2"), ids);
    }

    @Test
    public void aKeyRunningOnAfterAPageEndGetsItsOwnBorder() {
        Border border = new Border();
        border.addBorderP(borderP(10, 20, 50, 40));
        border.addBorderP(borderP(60, 20, 90, 40));
        // Within one page the two key rectangles merge into (10, 20, 90, 40); after endPageBorder
        // the same key starts a new rectangle, the union (10, 0, 90, 20).
        border.endPageBorder();
        border.addBorderP(borderP(10, 0, 50, 10));
        border.addBorderP(borderP(60, 0, 90, 10));
        border.addBorderP(borderP(10, 10, 90, 20));
        border.endPageBorder();
        assertEquals(Arrays.asList(new RectF(10, 20, 90, 40), new RectF(10, 0, 90, 20)), border.getRectFs());
    }

    private static Border.BorderP borderP(float left, float top, float right, float bottom) {
        Border.BorderP p = new Border.BorderP();
        // Every rectangle gets the same key, so the merging depends only on the page breaks.
        p.setKey("k");
        p.setRectF(new RectF(left, top, right, bottom));
        return p;
    }

    private PageFactory factoryAt(ChapterModel chapter, int page) {
        List<HRCatalogModel> catalog = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Catalog ids c0 to c2 match the ids chapter() gives, so turning can find the
            // neighbouring chapters.
            catalog.add(new HRCatalogModel("c" + i, "9", null, null, "Chapter " + i, null, null, null, null, null, null));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageFactory factory = new PageFactory(activity, "9", new HRData<>(1, catalog, 1, 3, false, 3, null));
        // Two Recorder instances, but both write to this test's lists.
        factory.setOnReadStateChangeListener(new Recorder());
        factory.setOnLoadListener(new Recorder());
        PageToc toc = factory.onlineChapterCompose(chapter);
        factory.setPageToc(toc);
        factory.setBookPos(toc.getPages().get(page));
        factory.setChapterModel(chapter);
        // pageDown followed by onPageChanged draws the start page, which puts the first entry into
        // drawn.
        factory.pageDown();
        factory.onPageChanged(false);
        return factory;
    }

    private static ChapterModel chapter(int index, String... paragraphs) {
        // The chapter id is "c" plus the index, and paragraph ids follow as that id, an underscore
        // and the paragraph's position, e.g. c1_0.
        return new ChapterModel(index, "9", null, "c" + index, null, null, null, null, null, null, null, null, false,
                null, null, null, false, null, Arrays.asList(paragraphs), null);
    }

    /** sentences sentences long, with punctuation where lines may break */
    private static String paragraph(int sentences) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < sentences; i++) {
            // Each sentence is 45 characters long, with commas, full stops and spaces where lines
            // can break.
            text.append("The lantern swung, and the grey road ran on. ");
        }
        return text.toString();
    }

    /**
     * Only page draws and chapter requests are recorded; the other callbacks do nothing.
     */
    private class Recorder implements OnReadStateChangeListener, OnLoadListener {
        @Override public void onPageChanged(String key, int fontNum) { drawn.add(fontNum); }
        @Override public void loadChapterPages(String chapterId, int index, boolean isNext) { loads.add(chapterId + " " + index + " " + isNext); }
        @Override public void onChapterChanged(int chapter) { }
        @Override public void onLoadChapterFailure(int chapter) { }
        @Override public void onCenterClick() { }
        @Override public void onFlip() { }
        @Override public void onLoadStart() { }
        @Override public void onLoadCompleted() { }
        @Override public void chapterCache(String chapterId) { }
        @Override public void updatePage() { }
    }
}
