/*
 * Exercises ReaderActivity as the app opens it, from the shelf or through ReaderHelper, then flips
 * pages by taps and keys, jumps through the chapter and label menus, changes settings and checks
 * paid chapters and ads. open builds the reader from the intent the home screen just started, page
 * returns the reader view at the front of the page container, and waitForPage blocks until that
 * view's label shows the expected chapter index and opening text. Tests that flip or jump must
 * wait for each page before the next tap, since tap always acts on the current front view. Ad
 * tests turn ads on in the backend and always turn them off again in finally. GraphicsMode NATIVE
 * makes drawing produce real pixels, which the bitmap comparison needs.
 */
package com.cynezo.hi.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynezo.hi.read.common.ReaderHelper;
import com.cynezo.hi.read.common.SettingManager;
import com.cynezo.hi.read.common.ThemeManager;
import com.cynezo.hi.read.db.DBManager;
import com.cynezo.hi.read.db.HRLabelTable;
import com.cynezo.hi.read.entity.PageToc;
import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.cynezo.hi.read.ui.activity.HRVoucherActivity;
import com.cynezo.hi.read.ui.activity.ReaderActivity;
import com.cynezo.hi.read.widget.BaseReaderView;
import com.cynezo.hi.read.widget.dialog.DialogNotSufficientFunds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The reader, opened as the app opens it; each test reads its own books (the chapter cache is JVM-wide). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {

    @Test
    public void bookFromTheShelfOpensDecryptedAndFlips() {
        HRMainActivity home = AppFlow.startApp();
        // the Realm shelf outlives the test and a book's row counts for any user
        DBManager.INSTANCE.removeCollectBook(Realm.getDefaultInstance(), "101");
        // The shelf fills in asynchronously; the title's parent is the tappable book row.
        AppFlow.waitUntil(() -> find(home.getWindow().getDecorView(), "The Lantern Keeper") != null);
        ((View) find(home.getWindow().getDecorView(), "The Lantern Keeper").getParent()).performClick();
        ReaderActivity reader = open(home);
        waitForPage(reader, 0, "Snow came early to Pine Hollow");

        // A tap at the left edge asks for the previous page, which on the first page of chapter
        // index 0 only shows a toast.
        tap(reader, 1, 1);
        assertEquals("没有上一页啦", ShadowToast.getTextOfLatestToast());
        tap(reader, page(reader).getWidth() - 1, 1);
        waitForPage(reader, 1, "The stones were warm");
        // Volume down flips forward like a right-edge tap.
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        waitForPage(reader, 2, "At the end of the road");
        tap(reader, page(reader).getWidth() - 1, 1);
        assertEquals("没有下一页啦", ShadowToast.getTextOfLatestToast());

        // A tap in the middle opens the reading menu, whose shadow overlay becomes visible;
        // showedToast checks every toast shown so far, not just the latest.
        tap(reader, page(reader).getWidth() / 2, page(reader).getHeight() / 2);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.shadow).getVisibility());
        assertTrue(ShadowToast.showedToast("收藏书籍成功"));
    }

    @Test
    public void chapterMenuJumpsAndLabelsAreAddedListedJumpedToAndDeleted() {
        HRMainActivity home = AppFlow.startApp();
        ReaderHelper.INSTANCE.openBook(home, "104");
        ReaderActivity reader = open(home);
        waitForPage(reader, 0, "Lin Qing found the letter");
        reader.findViewById(R.id.tv_labels_btn).performClick();
        AppFlow.waitUntil(() -> reader.findViewById(R.id.rv_label_list) != null);
        RecyclerView labels = reader.findViewById(R.id.rv_label_list);
        // Book 104 starts with no labels, so the one added below is the only row.
        assertEquals(0, labels.getAdapter().getItemCount());

        reader.findViewById(R.id.iv_page_label_btn).performClick();
        assertEquals("添加标签成功", ShadowToast.getTextOfLatestToast());
        // A label row shows its page's text, matched by prefix, and the title of its chapter.
        AppFlow.waitUntil(() -> find(labels, "Lin Qing found the letter", true) != null);
        assertTrue(find(labels, "Chapter 1 Table by the Window") != null);

        reader.findViewById(R.id.tv_chapter_menu_btn).performClick();
        AppFlow.waitUntil(() -> find(reader.findViewById(R.id.parent), "Chapter 3 The Swallow") != null);
        ((View) find(reader.findViewById(R.id.parent), "Chapter 3 The Swallow").getParent()).performClick();
        waitForPage(reader, 2, "The owner finally told her");
        // The label button is only selected on a page that holds a label.
        assertFalse(reader.findViewById(R.id.iv_page_label_btn).isSelected());

        reader.findViewById(R.id.tv_labels_btn).performClick();
        find(labels, "Lin Qing found the letter", true).performClick();
        waitForPage(reader, 0, "Lin Qing found the letter");
        assertTrue(reader.findViewById(R.id.iv_page_label_btn).isSelected());
        reader.findViewById(R.id.iv_page_label_btn).performClick();
        // Tapping the selected label button removes the label, emptying the list again.
        assertEquals("移除标签成功", ShadowToast.getTextOfLatestToast());
        AppFlow.waitUntil(() -> labels.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aChapterJumpAfterAFlipBackIsDrawn() {
        HRMainActivity home = AppFlow.startApp();
        ReaderHelper.INSTANCE.openBookAtTargetChapter(home, "105", "105001");
        ReaderActivity reader = open(home);
        waitForPage(reader, 0, "The order arrived");
        tap(reader, page(reader).getWidth() - 1, 1);
        waitForPage(reader, 1, "The palace workroom");
        tap(reader, 1, 1);
        waitForPage(reader, 0, "The order arrived");
        // The chapter 1 page is captured after flipping there and back, to compare with what the
        // jump draws.
        Bitmap before = drawn(page(reader));

        reader.findViewById(R.id.tv_chapter_menu_btn).performClick();
        AppFlow.waitUntil(() -> find(reader.findViewById(R.id.parent), "Chapter 2 Silk Thread") != null);
        ((View) find(reader.findViewById(R.id.parent), "Chapter 2 Silk Thread").getParent()).performClick();
        waitForPage(reader, 1, "The palace workroom");
        // Landing on the right label is not enough; the pixels must differ from the earlier page,
        // so the jumped-to page really was drawn.
        assertFalse(before.sameAs(drawn(page(reader))));
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void aLabelBeforeTheNextPageStartIsOnThisPage() {
        HRMainActivity home = AppFlow.startApp();
        ReaderHelper.INSTANCE.openBookAtTargetChapter(home, "101", "101001");
        ReaderActivity reader = open(home);
        waitForPage(reader, 0, "Snow came early to Pine Hollow");
        List<PageToc.PagesBean> starts = new ArrayList<>();
        starts.add(page(reader).getReadPos());
        // Flipping forward until a page reports the chapter end collects the start position of
        // each page in order.
        while (!starts.get(starts.size() - 1).isChapterEnd()) {
            tap(reader, page(reader).getWidth() - 1, 1);
            starts.add(page(reader).getReadPos());
        }
        // a page whose paragraph runs on into the next page, which starts inside it
        int p = 0;
        // Stops at the first page p whose next page starts mid-paragraph in a different paragraph;
        // if page 2 starts in paragraph 5 at offset 40 while page 1 starts in paragraph 3, p is 1,
        // since paragraph 5 begins on page 1.
        while (starts.get(p + 1).getParagraphIndex() == starts.get(p).getParagraphIndex() || starts.get(p + 1).getStartIndex() == 0) {
            p++;
        }
        // The label names the next page's paragraph but no offset within it, so it points at the
        // paragraph's start, which lies on page p.
        HRLabelTable label = new HRLabelTable();
        label.setId("before-next-page");
        label.setBookId("101");
        label.setChapterId(starts.get(p + 1).getChapterId());
        label.setParagraphId(starts.get(p + 1).getParagraphId());
        label.setParagraphIndex(starts.get(p + 1).getParagraphIndex());
        label.setDate(new Date());
        DBManager.INSTANCE.addLabel(reader.getMRealm(), label);
        page(reader).jumpToPage(label);
        // The jump must land on page p, not on page p + 1 where that paragraph continues.
        assertEquals(p, page(reader).getReadPos().getPageIndex());
        assertTrue(reader.findViewById(R.id.iv_page_label_btn).isSelected());
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void settingsChangeThePageAtOnceAndPersist() {
        HRMainActivity home = AppFlow.startApp();
        ReaderHelper.INSTANCE.openBook(home, "103");
        ReaderActivity reader = open(home);
        waitForPage(reader, 0, "Every disciple of the Cloud Sect");
        reader.findViewById(R.id.tv_fs_plus).performClick();
        // the progress is saved once the page is laid out again in the new size
        AppFlow.waitUntil(() -> SettingManager.getReadFontProgress() == 5);
        // With progress 5 the size label is expected to read 17.
        assertEquals("17", ((TextView) reader.findViewById(R.id.tv_font_size)).getText().toString());
        reader.findViewById(R.id.yellow_theme).performClick();
        assertEquals(ThemeManager.YELLOW, SettingManager.getReadTheme());
        ((SeekBar) reader.findViewById(R.id.sb_lightness)).setProgress(30);
        // Lightness progress 30 is expected to set the window brightness to 0.3.
        AppFlow.waitUntil(() -> reader.getWindow().getAttributes().screenBrightness == 0.3f);
        reader.findViewById(R.id.black_theme).performClick();
        assertEquals(ThemeManager.NIGHT, SettingManager.getReadTheme());
        reader.onBackPressed();

        ReaderHelper.INSTANCE.openBook(home, "103");
        ReaderActivity again = open(home);
        // A freshly opened reader must show the saved font progress, lightness and theme.
        assertEquals(5, ((SeekBar) again.findViewById(R.id.sb_fs)).getProgress());
        assertEquals(30, ((SeekBar) again.findViewById(R.id.sb_lightness)).getProgress());
        assertTrue(((RadioButton) again.findViewById(R.id.black_theme)).isChecked());
        // day mode again: AppCompat's night setting outlives the test
        again.findViewById(R.id.yellow_theme).performClick();
        assertEquals(ThemeManager.YELLOW, SettingManager.getReadTheme());
    }

    @Test
    public void aPaidChapterBeyondTheCoinsIsCutAndAsksForMore() {
        HRMainActivity home = AppFlow.startApp();
        // 15 of the 20 welcome coins pay for this chapter
        ReaderHelper.INSTANCE.openBookAtTargetChapter(home, "105", "105003");
        ReaderActivity first = open(home);
        // Reading this chapter leaves 20 - 15 = 5 coins.
        waitForPage(first, 2, "The name belonged to a prince");
        first.onBackPressed();

        ReaderHelper.INSTANCE.openBookAtTargetChapter(home, "106", "106002");
        ReaderActivity reader = open(home);
        // Chapter 106002 is expected to cost 12, more than the 5 left, so the reader cuts it and
        // shows the insufficient funds dialog.
        waitForPage(reader, 1, "There were seven keys");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogNotSufficientFunds && dialog.isShowing());
        // The dialog text is built from the same string resource with the balance 5 and price 12.
        assertEquals(reader.getString(R.string.not_sufficient_funds, "5", "12"),
                ((TextView) dialog.findViewById(R.id.txt_funds_info)).getText().toString());
        dialog.findViewById(R.id.txt_pay).performClick();
        // Pay opens the voucher screen while the dialog stays up, so cancel can still be tested on
        // it.
        assertEquals(HRVoucherActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.txt_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void readingProgressIsRestoredOnReopening() {
        HRMainActivity home = AppFlow.startApp();
        ReaderHelper.INSTANCE.openBook(home, "102");
        ReaderActivity reader = open(home);
        waitForPage(reader, 0, "It had rained for eleven days");
        tap(reader, page(reader).getWidth() - 1, 1);
        // Leaving after this flip is what has to be saved.
        waitForPage(reader, 1, "The next night she waved again");
        reader.onBackPressed();

        ReaderHelper.INSTANCE.openBook(home, "102");
        // Reopening the same book must land on chapter index 1, not at the start.
        waitForPage(open(home), 1, "The next night she waved again");
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void readerAdsAreShownAndReported() throws Exception {
        Backend.call("POST", "stub/ad?on=1");
        try {
            HRMainActivity home = AppFlow.startApp();
            ReaderHelper.INSTANCE.openBookAtTargetChapter(home, "103", "103002");
            ReaderActivity reader = open(home);
            waitForPage(reader, 1, "The first door opened");
            // the bottom banner of the chapter
            assertEquals(1, ((ViewGroup) reader.findViewById(R.id.ad_container)).getChildCount());
            // The backend records an ad report from the content screen; the wait uses state
            // because lambdas cannot throw IOException.
            AppFlow.waitUntil(() -> state().contains("\"from\":\"content\""));

            // turning back from the chapter's end page places the in-page ad
            ViewGroup pages = reader.findViewById(R.id.page_container);
            tap(reader, 1, 1);
            // Flipping back from the chapter's end page adds a second child to the page container,
            // the in-page ad.
            assertEquals(2, pages.getChildCount());
            waitForPage(reader, 0, "Every disciple of the Cloud Sect");
            tap(reader, page(reader).getWidth() - 1, 1);
            waitForPage(reader, 1, "The first door opened");
            // Moving forward again takes the ad page away.
            assertEquals(1, pages.getChildCount());

            // the next in-page ad takes the place of the last one in the container
            tap(reader, 1, 1);
            // Going back again reuses the ad page, whose container holds only the newest ad.
            assertEquals(1, ((ViewGroup) pages.getChildAt(1)).getChildCount());
        } finally {
            Backend.call("POST", "stub/ad?on=0");
        }
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void anInPageAdAfterNextOnTheLastChapterIsShown() throws Exception {
        Backend.call("POST", "stub/ad?on=1");
        try {
            HRMainActivity home = AppFlow.startApp();
            ReaderHelper.INSTANCE.openBookAtTargetChapter(home, "103", "103002");
            ReaderActivity reader = open(home);
            waitForPage(reader, 1, "The first door opened");
            // to the last chapter and on past it, both within the jump's wait, so no jump follows
            reader.findViewById(R.id.button_chapter_next).performClick();
            reader.findViewById(R.id.button_chapter_next).performClick();
            ViewGroup pages = reader.findViewById(R.id.page_container);
            tap(reader, 1, 1);
            assertEquals(2, pages.getChildCount());
        } finally {
            Backend.call("POST", "stub/ad?on=0");
        }
    }

    /**
     * Turns the checked IOException into an AssertionError so the call can sit inside a waitUntil
     * lambda.
     */
    private static String state() {
        try {
            return Backend.call("GET", "stub/state");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Takes the intent the given activity just started and builds the reader through create, start
     * and resume; the intent is used up, so each open pairs with one launch.
     */
    static ReaderActivity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
    }

    /**
     * The reader view is the first child of the page container; an ad page, when there is one, is
     * the second.
     */
    static BaseReaderView page(ReaderActivity reader) {
        return (BaseReaderView) ((ViewGroup) reader.findViewById(R.id.page_container)).getChildAt(0);
    }

    static void waitForPage(ReaderActivity reader, int chapterIndex, String text) {
        AppFlow.waitUntil(() -> {
            // page can be null until the reader view has been added.
            HRLabelTable label = page(reader) == null ? null : page(reader).getPageLabel();
            // a chapter read from the cache is laid out off the main thread, which then still has to draw it
            return label != null && label.getChapterIndex() == chapterIndex && label.getContent().startsWith(text)
                    && AppFlow.RUNNING_TASKS.get() == 0;
        });
    }

    /**
     * Both events share one time and point, making a tap with no movement.
     */
    static void tap(ReaderActivity reader, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A view that does not take the DOWN gets no later events of the gesture, so the UP is
        // only sent when DOWN was consumed.
        if (page(reader).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
            page(reader).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    static TextView find(View view, String text) {
        return find(view, text, false);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given text, or starts with it when prefix is true; null when none matches.
     */
    static TextView find(View view, String text, boolean prefix) {
        if (view instanceof TextView && (prefix ? ((TextView) view).getText().toString().startsWith(text)
                : text.contentEquals(((TextView) view).getText()))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
