/*
 * An abstract page-turning view that keeps two full-screen bitmaps, the current page and the next
 * page, and has a PageFactory lay out and draw book pages into them. A BookLoader fetches or
 * composes chapter content and reports back through this view's BookContact.View and
 * OnLoadListener methods. init picks the data source by read mode, onTouchEvent turns a press,
 * drag or release into a menu tap, a page turn or a rollback, and subclasses supply the corner
 * geometry, the drawing layers and the animation through the abstract hooks. The isPrepared flag
 * gates redraws in the setting setters, and the prepared listener is called only when that flag
 * first goes from false to true.
 */
package com.cynezo.hi.read.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.hi.commonlib.utils.ScreenUtil;
import com.orhanobut.logger.Logger;
import com.cynezo.hi.read.common.BookStatus;
import com.cynezo.hi.read.common.PageType;
import com.cynezo.hi.read.common.ReadMode;
import com.cynezo.hi.read.common.SettingManager;
import com.cynezo.hi.read.common.ThemeManager;
import com.cynezo.hi.read.compose.PageFactory;
import com.cynezo.hi.read.contact.BookContact;
import com.cynezo.hi.read.db.DBManager;
import com.cynezo.hi.read.db.HRBookProgressTable;
import com.cynezo.hi.read.db.HRLabelTable;
import com.cynezo.hi.read.entity.HRCatalogModel;
import com.cynezo.hi.read.entity.HRData;
import com.cynezo.hi.read.entity.PageToc;
import com.cynezo.hi.read.listener.OnBookPreparedListener;
import com.cynezo.hi.read.listener.OnLoadListener;
import com.cynezo.hi.read.listener.OnReadStateChangeListener;
import com.cynezo.hi.read.presenter.BookLoader;
import com.cynezo.hi.read.ui.activity.ReaderActivity;

import io.realm.Realm;

import java.util.List;

/**
 * VIEW的父类
 */

public abstract class BaseReaderView extends FrameLayout implements BookContact.View, OnLoadListener {

    /**
     * Every redraw in this class goes through pagefactory.onDraw into one of the two page
     * canvases; the factory also holds the current reading position that prePage, nextPage and
     * cancelPage move.
     */
    protected PageFactory pagefactory;//页面工厂
    /**
     * init's local branch, isIncludeLabel and fitMultiWindowMode use this activity directly, and
     * the Realm lookups cast it to ReaderActivity, so those paths need that activity type.
     */
    private final Activity context;
    protected String mBookId;
    protected BookLoader mBookLoader;
    protected int mScreenWidth = 0; // 屏幕宽
    protected int mScreenHeight = 0; // 屏幕高
    /**
     * Both are sized to the screen width and real height and handed to subclasses through
     * setBitmaps; they are recycled and nulled in onDetachedFromWindow.
     */
    protected Bitmap mCurPageBitmap, mNextPageBitmap;
    /**
     * These wrap the two bitmaps, so pagefactory.onDraw writes page pixels straight into them.
     */
    protected Canvas mCurrentPageCanvas, mNextPageCanvas;
    /**
     * Press position from ACTION_DOWN, the reference point for every move and release threshold.
     */
    protected float actiondownX, actiondownY;
    Scroller mScroller;
    /**
     * Current drag point; resetTouchPoint parks it at (0.1, 0.1) as the resting position.
     */
    protected PointF mTouch = new PointF(); // 拖拽点
    /**
     * Horizontal drag distance, mTouch.x minus actiondownX; a press at 600 dragged to 450 gives
     * -150.
     */
    protected float touch_down = 0;  // 滑动距离
    /**
     * Set once the first page has been drawn; after that init does nothing, and the setters start
     * redrawing.
     */
    public boolean isPrepared = false;    // 是否准备好了

    /**
     * Catalog used to start online reading at entry 0 and to map an online jump index to a content
     * id.
     */
    private final HRData<HRCatalogModel> mChapterList;
    /**
     * Chooses which branch of init runs; starts as OnLine.
     */
    private ReadMode mReadMode = ReadMode.OnLine;
    private OnBookPreparedListener mPreparedListener;
    protected OnReadStateChangeListener listener;
    //===================================自定义=====================================
    private long downTime = 0;
    /**
     * Integer copy of the press point, used by the release tests.
     */
    private int dx, dy;
    /**
     * Set during a drag when the finger moves back against the turning direction; on release the
     * turn is rolled back.
     */
    private boolean cancel = false;
    /**
     * True when the press landed in the middle zone; such a gesture never turns a page, and
     * dispatchDraw keeps the resting page while it holds.
     */
    private boolean center = false;
    private boolean isToolAction = false;
    /**
     * While true, a middle press is not treated as center and the no-more-pages toasts are
     * skipped.
     */
    private boolean isClickMark = false;

    /**
     * Attaches this view to a new BookLoader, measures the screen, allocates both page bitmaps and
     * creates the factory with this view as its load listener.
     */
    public BaseReaderView(Activity context, String mBookId, HRData<HRCatalogModel> mChapterList, OnReadStateChangeListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        this.mBookId = mBookId;
        this.mChapterList = mChapterList;
        mBookLoader = new BookLoader();
        mBookLoader.attachView(this);
        mScreenWidth = ScreenUtil.Companion.getScreenWidth();
        mScreenHeight = ScreenUtil.Companion.getSceenRealHeight(context);

        // ARGB_8888 takes 4 bytes a pixel, so a 1080 x 2340 screen costs 10,108,800 bytes, about
        // 9.6 MiB, per bitmap.
        mCurPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
                Bitmap.Config.ARGB_8888);
        mNextPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
                Bitmap.Config.ARGB_8888);

        mCurrentPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);
        mScroller = new Scroller(getContext());
        pagefactory = new PageFactory(context, mBookId, mChapterList);
        pagefactory.setOnReadStateChangeListener(listener);
        pagefactory.setOnLoadListener(this);
    }

    /**
     * Synchronized, and a no-op once isPrepared is true, so repeated calls cannot restart loading.
     */
    public synchronized void init(int themeId) {
        if (!isPrepared) {
            // The background is set before any drawing so the first page already uses the theme.
            pagefactory.setBgBitmap(ThemeManager.getThemeDrawable(themeId));
            if (mReadMode == ReadMode.Local) {
                /* 围绕本地缓存获取数据 */
                // 初始化本地缓存文件
                if (!pagefactory.isAdvancedCompose()) {
                    // This branch only starts composing through the loader; it draws nothing and
                    // leaves isPrepared unchanged.
                    initBookComposeFile();
                    initTempCompose();
                } else {
                    // 获取当前阅读进度
                    Realm mRealm = ((ReaderActivity) context).getMRealm();
                    // With saved progress, the start page is located from the stored chapter id,
                    // paragraph id and start index.
                    HRBookProgressTable readProgress = SettingManager.getReadProgress(mRealm, mBookId);
                    PageToc.PagesBean startPage = new PageToc.PagesBean();
                    if (readProgress != null) {
                        startPage.copyProgress(readProgress);
                    }
                    if (readProgress != null) {
                        //根据已保存的段落信息获取它在章节中的位置信息和段落内容来定位
                        startPage = pagefactory.findPageByInfo(null, readProgress.getChapterId(),
                                readProgress.getParagraphId(), readProgress.getStartIndex());
                    }
                    // findPageByInfo may return null; an empty PagesBean then opens the book at
                    // its default chapter index.
                    if (startPage == null) {
                        startPage = new PageToc.PagesBean();
                    }
                    // openBook returning 0 means the chapter could not be opened; the failure is
                    // reported and isPrepared stays false, so init can run again.
                    if (pagefactory.openBook(startPage.getChapterIndex(), startPage) == 0) {
                        listener.onLoadChapterFailure(startPage.getChapterIndex());
                        return;
                    }
                    pagefactory.onDraw(mCurrentPageCanvas);
                    postInvalidate();
                    if (!isPrepared) {
                        // Called without a null check here, so setOnBookPreparedListener must run
                        // before init in this branch.
                        mPreparedListener.prepared();
                    }
                    isPrepared = true;
                }
            } else if (mReadMode == ReadMode.OnLine) {
                /* 围绕网络获取数据 */
                // Online mode always starts from the first catalog entry, so the chapter list must
                // not be empty.
                mBookLoader.startRead(pagefactory, mBookId, mChapterList.getData().get(0));
            }
        }
    }

    /**
     * Loads the chapter by content id as a forward load (isPrevChapter false).
     */
    private void initOnlineChapterCompose(String currentChapterUsn, int currentChapterIndex) {
        mBookLoader.loadChapterPages(pagefactory, currentChapterUsn, currentChapterIndex, false);
    }

    public abstract void setTheme(int themeId);

    /**
     * 初始化临时排版
     */
    private void initTempCompose() {
        mBookLoader.initTempCompose(pagefactory, mBookId);
    }

    /**
     * Draws the current page, clears any drag or animation state, and notifies the prepared
     * listener if this is the first drawn page.
     */
    @Override
    public void showTempPage() {
        pagefactory.onDraw(mCurrentPageCanvas);
        resetTouchPoint();
        restoreAnimation();
        postInvalidate();
        if (!isPrepared) {
            if (mPreparedListener != null)
                mPreparedListener.prepared();
        }
        isPrepared = true;
    }

    /**
     * 进入书籍阅读时初始化排版,首次排版加载书首页
     */
    private void initBookComposeFile() {
        // Composition uses the factory's current font size.
        mBookLoader.advancedCompose(pagefactory, mBookId, pagefactory.getFontSize());
    }

    @Override
    public void advancedComposeFailure(Throwable e) {

    }

    @Override
    public void advancedComposeComplete(int currentChapterIndex, PageToc pageToc) {
        pagefactory.onDraw(mCurrentPageCanvas);
        pagefactory.onDraw(mNextPageCanvas);
        postInvalidate();
        if (!isPrepared) {
            mPreparedListener.prepared();
        }
        isPrepared = true;
    }

    @Override
    public void loadChapterPages(String chapterId, int chapterIndex, boolean isPrevChapter) {
        mBookLoader.loadChapterPages(pagefactory, chapterId, chapterIndex, isPrevChapter);
    }

    @Override
    public void chapterCache(String usn) {
        mBookLoader.chapterCache(usn);
    }

    @Override
    public void updatePage() {
        pagefactory.onDraw(mCurrentPageCanvas);
        resetTouchPoint();
        restoreAnimation();
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN already moves the factory to the target page; ACTION_MOVE only updates the
        // drag point, and ACTION_UP commits the turn by animating or rolls it back with
        // cancelPage.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //点击屏幕滑动事件
                // Clears the last gesture's drag point before the new press is recorded.
                resetTouchPoint();
                downTime = System.currentTimeMillis();
                dx = (int) event.getX();
                dy = (int) event.getY();
                mTouch.x = dx;
                mTouch.y = dy;
                actiondownX = mTouch.x;
                actiondownY = mTouch.y;
                touch_down = 0;
                // Redraws the current page first so the current bitmap matches the position the
                // factory is about to move away from.
                pagefactory.onDraw(mCurrentPageCanvas); // 获取准确的提示
                // The middle zone is the central half on both axes; on a 1080 x 2340 screen that
                // is x 270 to 810 and y 585 to 1755, with integer division.
                if (!isClickMark && actiondownX >= mScreenWidth / 4 && actiondownX <= 3 * mScreenWidth / 4 && actiondownY >= mScreenHeight / 4 && actiondownY <= 3 * mScreenHeight / 4) {
                    center = true;
                    break;
                } else {
                    center = false;
                    // Only edge presses compute a turning corner; a middle press leaves the switch
                    // here without moving the factory.
                    calcCornerXY(actiondownX, actiondownY);
                }
                // Left half turns back, the rest turns forward; x exactly at half the width counts
                // as forward.
                if (actiondownX < mScreenWidth / 2) {
                    //上一页
                    BookStatus status = pagefactory.prePage();
                    if (status == BookStatus.NO_PRE_PAGE) {
                        if (!isClickMark) {
                            Toast.makeText(getContext(), "没有上一页啦", Toast.LENGTH_SHORT).show();
                            // Returning false on ACTION_DOWN means Android sends the rest of this
                            // gesture elsewhere, so no drag or release follows.
                            return false;
                        }
                    } else if (status == BookStatus.LOAD_SUCCESS) {
                        // On success any running animation is stopped and the target page is drawn
                        // into the next-page bitmap.
                        abortAnimation();
                        pagefactory.onDraw(mNextPageCanvas);
                    } else {
                        // Any status other than the two handled ones drops the gesture without
                        // flipping.
                        return false;
                    }
                } else if (actiondownX >= mScreenWidth / 2) {
                    //下一页
                    BookStatus status = pagefactory.nextPage();
                    if (status == BookStatus.NO_NEXT_PAGE) {
                        if (!isClickMark) {
                            Toast.makeText(getContext(), "没有下一页啦", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else if (status == BookStatus.LOAD_SUCCESS) {
                        abortAnimation();
                        pagefactory.onDraw(mNextPageCanvas);
                    } else {
                        return false;
                    }
                }
                /*点击屏幕后要更新底部索引的章节, 所以要监听页面的变化*/
                listener.onFlip();
                Log.i("reader", "翻页");
                // Hands both bitmaps to the subclass after the next-page canvas holds the target
                // page.
                setBitmaps(mCurPageBitmap, mNextPageBitmap);
                break;
            case MotionEvent.ACTION_MOVE:
                if (center) { //中间，返回
                    break;
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                //垂直滑动动作
                if (actiondownY < mScreenHeight / 4 || actiondownY > 3 * mScreenHeight / 4) { //上1/4区域 || 下1/4区域
                    if (Math.abs(y - actiondownY) > 20 && Math.abs(x - actiondownX) < 20) {
                        break;
                    }
                }
                // Horizontal movement under 20 px is treated as jitter and does not move the drag
                // point.
                if (Math.abs(x - actiondownX) < 20) {
                    break;
                }
                cancel = false;
                // Only the latest step decides: pressed at 900 to turn forward, dragged to 500
                // then back to 560, x 560 exceeds the last point 500, so cancel becomes true.
                if ((actiondownX < mScreenWidth / 2 && x < mTouch.x) || (actiondownX > mScreenWidth / 2 && x > mTouch.x)) {//（右滑大于左滑）的向量
                    cancel = true;
                }
                mTouch.x = x;
                mTouch.y = y;
                // Compared against the press point, not the previous move.
                touch_down = mTouch.x - actiondownX;
                postInvalidate();
                break;
            // A cancelled gesture is finished exactly like a release.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                long upTime = System.currentTimeMillis();
                int mx = (int) event.getX();
                int my = (int) event.getY();
                if (center) { //中间，返回
                    resetTouchPoint();
                    // A middle press becomes a menu tap only if the finger moved under 5 px on
                    // both axes; otherwise it ends with nothing turned.
                    if ((Math.abs(mx - actiondownX) < 5) && (Math.abs(my - actiondownY) < 5)) {
                        //显示菜单
                        listener.onCenterClick();
                        return false;
                    }
                } else {
                    // A top or bottom quarter swipe with more than 50 px vertical and under 100 px
                    // horizontal movement opens the menu, and cancelPage undoes the page step
                    // taken on ACTION_DOWN.
                    if ((actiondownY < mScreenHeight / 4 || actiondownY > 3 * mScreenHeight / 4) //上1/4区域 || 下1/4区域
                            && Math.abs(my - dy) > 50 && Math.abs(mx - dx) < 100) {
                        resetTouchPoint();
                        listener.onCenterClick();
                        pagefactory.cancelPage();
                        return false;
                    }
                    // A release within 20 px of the press is a tap: under 1000 ms it completes the
                    // turn, otherwise the factory is rolled back.
                    if ((Math.abs(mx - dx) < 20) && (Math.abs(my - dy) < 20)) {
                        // 轻触：按下后一秒内抬起则翻页，否则取消
                        if (upTime - downTime < 1000) {
                            // NoAimWidget turns without animation, so the new page is drawn
                            // straight into the current canvas.
                            if (this instanceof NoAimWidget) {
                                pagefactory.onDraw(mCurrentPageCanvas);
                            } else
                                startAnimation();
                        } else {
                            resetTouchPoint();
                            pagefactory.cancelPage();
                        }
                        postInvalidate();
                        return true;
                    }
                    //释放轨迹延续
                    if (cancel) {
                        pagefactory.cancelPage();
                        restoreAnimation();
                        postInvalidate();
                    } else {
                        if (this instanceof NoAimWidget) {
                            pagefactory.onDraw(mCurrentPageCanvas);
                        } else {
                            startAnimation();
                        }
                        postInvalidate();
                    }
                    // Cleared here because the tap and swipe paths above return early without
                    // resetting them.
                    cancel = false;
                    center = false;
                }
                break;
        }
        return true;
    }

    protected abstract void calcCornerXY(float x, float y);

    protected abstract void drawCurrentPageArea(Canvas canvas);

    protected abstract void drawNextPageAreaAndShadow(Canvas canvas);

    protected abstract void drawCurrentPageShadow(Canvas canvas);

    protected abstract void drawCurrentBackArea(Canvas canvas);

    protected abstract void calcPoints();

    /**
     * Layers are painted in this order so each later one lands on top: the current page, the next
     * page with its shadow, the current page shadow, then the back of the turning page.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // During a middle press the drag point stays at rest, so the page is drawn flat.
        if (center) {
            resetTouchPoint();
        }
        calcPoints();
        drawCurrentPageArea(canvas);
        drawNextPageAreaAndShadow(canvas);
        drawCurrentPageShadow(canvas);
        drawCurrentBackArea(canvas);
    }

    protected abstract void startAnimation();

    protected abstract void abortAnimation();

    protected abstract void restoreAnimation();

    protected abstract void setBitmaps(Bitmap mCurPageBitmap,
                                       Bitmap mNextPageBitmap);

    /**
     * Parks the drag point near the top-left corner, zeroes the drag distance and recomputes the
     * corner, so subclasses draw a resting page.
     */
    protected void resetTouchPoint() {
        mTouch.x = 0.1f;
        mTouch.y = 0.1f;
        touch_down = 0;
        calcCornerXY(mTouch.x, mTouch.y);
    }

    /* 跳转到指定章节 */
    public void jumpToChapter(int chapterIndex) {
        // In compose mode the factory is opened or repositioned at the chapter's first page node,
        // and chapters that are not covers are moved one page further with pageDown.
        resetTouchPoint();
        if (pagefactory.isAdvancedCompose()) {
            /* 1、获取该章节第一页的节点信息 */
            PageToc.PagesBean chapterFirstPage = pagefactory.getChapterFirstPage(chapterIndex);
            /* 2、如果不是当前章节则打开该章节页面 */
            if (!pagefactory.isCurrentChapter(chapterFirstPage.getChapterIndex())) {
                // A different chapter has to be opened; in the current chapter only the position
                // changes.
                pagefactory.openBook(chapterFirstPage.getChapterIndex(), chapterFirstPage);
            } else {
                pagefactory.setBookPos(chapterFirstPage);
            }
            if (pagefactory.getChapterType(chapterIndex) != PageType.BOOKCOVER) {
                pagefactory.pageDown();
            }
            pagefactory.onDraw(mCurrentPageCanvas);
            postInvalidate();
        } else {
            // Online mode loads the chapter through the loader and draws nothing here.
            List<HRCatalogModel> data = mChapterList.getData();
            //如果章节索引大于等于章节集合的大小则索引为集合最后一位
            if (chapterIndex >= data.size()) {
                // Indexes past the end go to the last chapter: with 30 entries, index 45 becomes
                // 29.
                chapterIndex = data.size() - 1;
            }
            String usn = data.get(chapterIndex).getContent_id();
            initOnlineChapterCompose(usn, chapterIndex);
        }
    }

    /**
     * Clears drag state, then lets the loader open the page stored in the label.
     */
    public void jumpToPage(HRLabelTable page) {
        resetTouchPoint();
        mBookLoader.jumpToPage(pagefactory, page);
    }

    @Override
    public void refreshPage() {
        mCurrentPageCanvas.restore();
        pagefactory.onDraw(mCurrentPageCanvas);
        postInvalidate();
        pagefactory.onPageChanged(pagefactory.isAdvancedCompose());
    }

    /**
     * Position of the page now shown, as held by the factory.
     */
    public PageToc.PagesBean getReadPos() {
        return pagefactory.getPosition();
    }

    public HRLabelTable getPageLabel() {
        return pagefactory.getCurrentPageLabel();
    }

    /*页面是否包含书签/笔记等待*/
    public boolean isIncludeLabel() {
        boolean isInclude = false;
        Realm mRealm = ((ReaderActivity) context).getMRealm();
        isInclude = DBManager.containOfLabel(mRealm, pagefactory.getCurrentPageLabel());
        if (isInclude) {
            return true;
        }
        mRealm = ((ReaderActivity) context).getMRealm();
        List<HRLabelTable> pages = DBManager.queryBookLabels(mRealm, mBookId);
        int index = -1;
        if (pages != null && pages.size() > 0) {
            PageToc pageToc = pagefactory.getCurrentPageToc();
            PageToc.PagesBean currentPage = pagefactory.getPosition();
            List<PageToc.PagesBean> pagesBeans = pageToc.getPages();
            PageToc.PagesBean nextPage;
            // Page example: current page starts at paragraph 3, index 40, and the next at
            // paragraph 5, index 10; a label at (4, 0) is inside, while (3, 39) and (5, 10) are
            // outside.
            if (currentPage.getPageIndex() < pagesBeans.size() - 1) { //当前章节不是最后一页
                nextPage = pagesBeans.get(currentPage.getPageIndex() + 1);
                for (int i = 0; i < pages.size(); i++) {
                    HRLabelTable label = pages.get(i);
                    // Labels from other chapters are skipped.
                    if (label.getChapterIndex() != currentPage.getChapterIndex()) {
                        continue;
                    }
                    if (label.getChapterIndex() == nextPage.getChapterIndex()) {
                        // When both pages begin in the same paragraph, only the start index
                        // decides, within the range from the current start up to the next start.
                        if (label.getParagraphIndex() == currentPage.getParagraphIndex()
                                && label.getParagraphIndex() == nextPage.getParagraphIndex()) {
                            if (label.getStartIndex() < currentPage.getStartIndex() || label.getStartIndex() >= nextPage.getStartIndex()) {
                                continue;
                            }
                        } else if (label.getParagraphIndex() <= currentPage.getParagraphIndex() &&
                                (label.getParagraphIndex() != currentPage.getParagraphIndex() || label.getStartIndex() < currentPage.getStartIndex())
                                || label.getParagraphIndex() > nextPage.getParagraphIndex()
                                || label.getParagraphIndex() == nextPage.getParagraphIndex() && label.getStartIndex() >= nextPage.getStartIndex()) {
                            continue;
                        }
                    } else {
                        // If the next page belongs to another chapter, there is no upper bound, so
                        // only the lower bound is checked.
                        if (label.getParagraphIndex() <= currentPage.getParagraphIndex() &&
                                (label.getParagraphIndex() != currentPage.getParagraphIndex() || label.getStartIndex() < currentPage.getStartIndex())) {
                            continue;
                        }
                    }
                    isInclude = true;
                    index = i;
                    break;
                }
            } else if (currentPage.getPageIndex() == pagesBeans.size() - 1) {//当前章节是最后一页
                for (int i = 0; i < pages.size(); i++) {
                    HRLabelTable label = pages.get(i);
                    if (label.getChapterIndex() != currentPage.getChapterIndex()) {
                        continue;
                    }
                    if (label.getParagraphIndex() > currentPage.getParagraphIndex() ||
                            label.getParagraphIndex() == currentPage.getParagraphIndex() && label.getStartIndex() >= currentPage.getStartIndex()) {
                        isInclude = true;
                        index = i;
                    }
                }
            }
            // The matched label is saved again with the current page's page index, paragraph and
            // start index, and its other fields are copied, so it points at the start of this
            // page.
            if (isInclude) {
                HRLabelTable label = new HRLabelTable();
                label.setId(pages.get(index).getId());
                label.setUserId(pages.get(index).getUserId());
                label.setBookId(pages.get(index).getBookId());
                label.setChapterId(pages.get(index).getChapterId());
                label.setChapterIndex(pages.get(index).getChapterIndex());
                label.setPageIndex(currentPage.getPageIndex());
                label.setParagraphId(currentPage.getParagraphId());
                label.setParagraphIndex(currentPage.getParagraphIndex());
                label.setStartIndex(currentPage.getStartIndex());
                label.setContent(pages.get(index).getContent());
                label.setChapterTitle(pages.get(index).getChapterTitle());
                label.setStartPos(pages.get(index).getStartPos());
                label.setEndPos(pages.get(index).getEndPos());
                label.setDate(pages.get(index).getDate());
                label.setType(pages.get(index).getType());
                label.setAttribute(pages.get(index).getAttribute());
                mRealm = ((ReaderActivity) context).getMRealm();
                DBManager.updateLabel(mRealm, label);
            }
        }
        return isInclude;
    }


    /**
     * The pixel size is turned into a read font size for the factory; the redraw and the saved
     * setting happen only in the completion callback and only once prepared.
     */
    public synchronized void setFontSize(int fontSizePx) {
        resetTouchPoint();
        pagefactory.setTextFontSize(SettingManager.getReadFontSize(fontSizePx), text -> {
            if (isPrepared) {
                pagefactory.onDraw(mCurrentPageCanvas);
                pagefactory.onDraw(mNextPageCanvas);
                SettingManager.saveFontProgress(fontSizePx);
                postInvalidate();
            }
        });
    }

    /**
     * Both canvases are redrawn so a turn started right after shows the new colours on both pages.
     */
    public synchronized void setTextColor(int normalColor, int notesColor) {
        resetTouchPoint();
        pagefactory.setTextColor(normalColor, notesColor);
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
    }

    /**
     * Only stores the level; it shows on the next page draw.
     */
    public void setBattery(int level) {
        if (isPrepared) {
            pagefactory.setBattery(level);
        }
    }

    public void setTime(String time) {
        resetTouchPoint();
        pagefactory.setTime(time);
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
    }

    /**
     * Opens the given page the same way as init's local branch, with the same failure handling,
     * but does not touch isPrepared.
     */
    public void setPosition(PageToc.PagesBean currentPage) {
        if (pagefactory.openBook(currentPage.getChapterIndex(), currentPage) == 0) {
            listener.onLoadChapterFailure(currentPage.getChapterIndex());
            return;
        }
        pagefactory.onDraw(mCurrentPageCanvas);
        postInvalidate();
    }

    public void setOnBookPreparedListener(OnBookPreparedListener aListener) {
        mPreparedListener = aListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pagefactory != null) {
            pagefactory.recycle();
        }
        if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled()) {
            mCurPageBitmap.recycle();
            mCurPageBitmap = null;
            Logger.d("mCurPageBitmap recycle");
        }
        if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
            mNextPageBitmap.recycle();
            mNextPageBitmap = null;
            Logger.d("mNextPageBitmap recycle");
        }
    }

    @Override
    public void showLoading() {
        if(listener != null){
            listener.onLoadStart();
        }
    }

    @Override
    public void dismissLoading() {
        if(listener != null){
            listener.onLoadCompleted();
        }
    }

    /**
     * 当前是多窗口模式
     */

    public void fitMultiWindowMode() {
        if (pagefactory != null) {
            pagefactory.setIsMutilWindowMode(true);
            View decorView = context.findViewById(android.R.id.content);
            View rootView = ((FrameLayout) decorView).getChildAt(0);
            // A one-element array lets the lambda clear the flag; the listener stays registered,
            // and later layouts do nothing.
            boolean[] init = {true};
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                if (init[0]) {
                    Rect rect = new Rect();
                    rootView.getWindowVisibleDisplayFrame(rect);
                    // A visible frame from top 80 to bottom 1200 gives a page height of 1120 px.
                    mScreenHeight = rect.bottom - rect.top;
                    changePageHeight(rect.bottom - rect.top);
                    initTempCompose();
                    init[0] = false;
                }
            });
        }
    }

    /**
     * Passes the new height to the factory; nothing is redrawn here.
     */
    public void changePageHeight(int pageHeight) {
        pagefactory.changePageHeight(pageHeight);
    }

    //显示广告
    public void showAdvertisement() {
        // Clears drag and animation state before drawing, so the page is shown flat.
        resetTouchPoint();
        restoreAnimation();
        pagefactory.onDraw(mCurrentPageCanvas);
        postInvalidate();
    }
}
