/*
 * Lays out the current chapter's paragraphs into one DrawUnit per character for a single page and
 * paints them on a Canvas, along with the background, chapter title, battery, clock and page
 * counter. Navigation (nextPage, prePage, cancelPage, openBook, setBookPos) moves the shared
 * cursor beginCursor through the entries of the page table mPageToc and tracks the entry in
 * currentPage. pageDown then rebuilds mPageUnits from that cursor, and onDraw paints them. When
 * advanced compose is off and a turn leaves the first or last page, the neighbouring chapter is
 * requested through OnLoadListener. The chapter and its page table reach this class through
 * setChapterModel and setPageToc. Listener callbacks report chapter changes, page changes and load
 * failures.
 */
package com.cynezo.hi.read.compose;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.hi.commonlib.BaseApplication;
import com.hi.commonlib.utils.ScreenUtil;
import com.hi.commonlib.utils.TransformUtils;
import com.orhanobut.logger.Logger;
import com.cynezo.hi.read.R;
import com.cynezo.hi.read.common.BookStatus;
import com.cynezo.hi.read.common.PageType;
import com.cynezo.hi.read.common.ReadMode;
import com.cynezo.hi.read.common.ReaderInform;
import com.cynezo.hi.read.common.SettingManager;
import com.cynezo.hi.read.common.ThemeManager;
import com.cynezo.hi.read.common.UserManager;
import com.cynezo.hi.read.db.HRLabelTable;
import com.cynezo.hi.read.entity.ChapterModel;
import com.cynezo.hi.read.entity.DrawUnit;
import com.cynezo.hi.read.entity.HRCatalogModel;
import com.cynezo.hi.read.entity.HRData;
import com.cynezo.hi.read.entity.PageCursor;
import com.cynezo.hi.read.entity.PageToc;
import com.cynezo.hi.read.entity.User;
import com.cynezo.hi.read.listener.OnFontSizeChangeListener;
import com.cynezo.hi.read.listener.OnLoadListener;
import com.cynezo.hi.read.listener.OnReadStateChangeListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 阅读器核心类：
 * 负责章节内容的排版，并从排版结果中生成当前页的DrawUnit进行绘制；
 */

public class PageFactory {
    /**
     * 标注的标签
     */
    public static final String MARK_LABEL = "@K";

    private Activity mContext;
    //屏幕宽
    private int mWidth;
    //屏幕高
    private int mHeight;
    //字体的大小
    private int mFontSize;
    //行间距
    private int mLineSpace;
    //标题栏与底部信息的字体大小
    private int mNumFontSize;
    //左上右下的边距
    private int marginWidth; // 左右与边缘的距离
    private int marginHeight; // 上下与边缘的距离
    //绘制内容的宽
    private int mVisibleWidth;
    //绘制内容的高
    private int mVisibleHeight;
    /**
     * Full-page rectangle that the background or cover bitmap is stretched into.
     */
    private Rect bgRect;
    //用来描述文字的属性
    private Paint mPaint;
    //用来描述标题的属性
    private Paint mTitlePaint;
    /**
     * Red stroke, 5 pixels wide, used in drawPage only for underlines.
     */
    private Paint mStylePaint;
    /**
     * Width reserved for the page counter. It starts from a sample string, and drawBottom
     * recomputes it from the real text to right-align the counter.
     */
    private int percentLen;
    /**
     * Chapter being laid out. pageDown reads its paragraphs, and onDraw reads its cut flag and ad
     * data.
     */
    private ChapterModel mCurrentChapterModel;
    /**
     * Page background. While it is null, drawTitleAndBg fills the page with white.
     */
    private Bitmap mBookPageBg;
    /**
     * Drawn instead of the background only when the current chapter type is BOOKCOVER.
     */
    private Bitmap mBookCover;
    //定义Bitmap对象
    private Bitmap batteryBitmap;
    //当前电量
    private int battery;
    //时间 12：32
    private String time;
    /**
     * When true, page turns stay inside mPageToc and never request neighbouring chapters, and
     * setPageToc ignores new tables.
     */
    private boolean mIsAdvancedCompose = false;
    //当前页码
    private int currentPage = 0;
    //临时页面，保存上一页页码
    private int tempPage = 0;
    private final String bookId;
    //目录列表、book章节列表
    private final HRData<HRCatalogModel> chaptersList;
    //当前页的标签信息
    private HRLabelTable currentPageLabel;
    /**
     * Page table. Each entry is the start cursor of one page, and currentPage indexes into it.
     */
    private PageToc mPageToc;
    /**
     * Start of the page on screen. Navigation copies table entries into this object rather than
     * replacing it, so other code that holds it sees the change.
     */
    private PageToc.PagesBean beginCursor = new PageToc.PagesBean();
    private OnLoadListener onLoadListener;
    // 读取模式（本地阅读或在线阅读）
    private ReadMode mReadMode = ReadMode.OnLine;
    private OnReadStateChangeListener mListener;

    /**
     * Set by a page turn when a user without timed VIP lands on a chapter-end page of a chapter
     * flagged with ads. onDraw reads it.
     */
    private boolean isAdPage = false;
    /**
     * Set on every turn and cleared by the next onDraw, so the page ad is shown or hidden once per
     * turn rather than on every redraw.
     */
    private boolean isPageTurning = false;
    //缓存当前页面到排版开始点的字符数
    private PageCursor composeCursor = new PageCursor();
    //存放当前页面所有的绘制单元
    private ArrayList<DrawUnit> mPageUnits = new ArrayList<>();
    /**
     * Extra underline length added after a character that carries pinyin.
     */
    private static final float FONT_MARGIN = 8;

    /**
     * Derives the layout metrics from the screen size and font size. Line spacing is two fifths of
     * the font size using integer division: font 48 gives 48/5=9, then 9*2=18. The visible height
     * removes both margins, one font height and two line spaces, so a height of 2000 with 45-pixel
     * margins gives 2000-90-48-36=1826.
     */
    private PageFactory(Activity context, int width, int height, int fontSize, String bookId, HRData<HRCatalogModel> chaptersList) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        mFontSize = fontSize;
        mLineSpace = mFontSize / 5 * 2;
        //标题栏与底部信息的字体大小
        mNumFontSize = ScreenUtil.dpToPxInt(16);
        marginWidth = ScreenUtil.dpToPxInt(15);
        marginHeight = ScreenUtil.dpToPxInt(15);
        mVisibleHeight = mHeight - marginHeight * 2 - mFontSize - mLineSpace * 2;
        mVisibleWidth = mWidth - marginWidth * 2;
        bgRect = new Rect(0, 0, mWidth, mHeight);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mFontSize);
        mPaint.setColor(ContextCompat.getColor(context, R.color.chapter_content_day));
        mPaint.setColor(Color.BLACK);

        mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTitlePaint.setTextSize(mNumFontSize);
        mTitlePaint.setColor(ContextCompat.getColor(BaseApplication.appContext, R.color.chapter_title_day));
        mStylePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStylePaint.setStrokeWidth(5);//笔宽5像素
        mStylePaint.setColor(Color.parseColor("#F32222"));//设置颜色

        // Initial reserve for the counter width; drawBottom overwrites it on each frame.
        percentLen = (int) mTitlePaint.measureText("00.00%");
        // The initial advanced-compose flag comes from ComposeManager for this book and font size.
        mIsAdvancedCompose = ComposeManager.isAdvancedComposeWidthCode(bookId, mFontSize);
        this.bookId = bookId;
        this.chaptersList = chaptersList;
        // The clock text starts at construction time and changes only through setTime.
        time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * @param context      上下文
     * @param bookId       书籍ID
     * @param chaptersList 书籍章节列表
     */
    public PageFactory(Activity context, String bookId, HRData<HRCatalogModel> chaptersList) {
        // Uses the full screen width, the real screen height and the saved reading font size.
        this(context, ScreenUtil.Companion.getScreenWidth(), ScreenUtil.Companion.getSceenRealHeight(context), SettingManager.getReadFontSize(), bookId, chaptersList);
    }

    /**
     * Positions the factory on the page in pagesBean for chapter index. currentPage is set before
     * the chapter check, and ComposeManager formats the current chapter model. On success the
     * position is copied into beginCursor, the chapter listener fires and 1 is returned. Without a
     * chapter model it returns 0 and leaves beginCursor unchanged. No layout happens here:
     * pageDown does it, either explicitly or lazily from onDraw.
     */
    public int openBook(int index, PageToc.PagesBean pagesBean) {
        currentPage = pagesBean.getPageIndex();
        getChapterType(index);
        ComposeManager.formatChapterModel(mCurrentChapterModel);
        if (mCurrentChapterModel != null) {
            beginCursor.copyCursor(pagesBean);
            onChapterChanged(index);
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Paints one frame in this order: background and title, page text, footer, then overlays. The
     * method is synchronized on this factory.
     */
    public synchronized void onDraw(Canvas canvas) {
        drawTitleAndBg(canvas);
        // A negative chapter index means no position has been set, so only the background and the
        // footer are drawn.
        if (beginCursor.getChapterIndex() >= 0) {
            // Lays out the page lazily when the unit list is empty, for example right after
            // openBook.
            if (mPageUnits.size() == 0) {
                //如果排版后drawUnit为空，则重新生成
                pageDown();
            }
            drawPage(canvas);
        }
        drawBottom(canvas);
        if (mPageUnits.size() > 0) {
            // The last unit's baseline marks where the text ends, and the overlays are placed
            // relative to it.
            DrawUnit drawUnit = mPageUnits.get(mPageUnits.size() - 1);
            // The fund prompt is hidden first and shown again only when the chapter content is
            // cut, so it does not linger after a page change.
            ReaderInform.INSTANCE.hideNotSufficentFundLayout();
            if (mCurrentChapterModel.getHas_cut() != null && mCurrentChapterModel.getHas_cut()) {//章节内容被截断时显示余额不足的提示
                ReaderInform.INSTANCE.showNotSufficentFundLayout(beginCursor.getChapterIndex(), mCurrentChapterModel, drawUnit.getDrawY());
            }
            if (isPageTurning) {
                isPageTurning = false;
                if (isAdPage) {
                    // The page ad needs more than 450 pixels between the last text baseline and
                    // the bottom of the page. With a height of 2000, a page whose text ends at
                    // y=1600 leaves 400 pixels, so no ad is shown.
                    if (mCurrentChapterModel != null && mCurrentChapterModel.getAd() != null && mHeight - drawUnit.getDrawY() > 450) {
                        ReaderInform.INSTANCE.showPageAd(beginCursor.getChapterIndex(), mCurrentChapterModel, drawUnit.getDrawY());
                    }
                } else {
                    ReaderInform.INSTANCE.hidePageAd();
                }
            }
        }
    }

    /**
     * Paints each font unit at its stored coordinates and skips null or non-font units. initPaint
     * sets the shared paint again for every unit, so one unit's style does not carry over to the
     * next.
     */
    private void drawPage(Canvas canvas) {
        int theme = SettingManager.getReadTheme();
        if (mPageUnits != null && mPageUnits.size() > 0) {
            for (int i = 0; i < mPageUnits.size(); i++) {
                DrawUnit drawUnit = mPageUnits.get(i);
                if (drawUnit == null || !drawUnit.isFont()) {
                    continue;
                }
                String text = drawUnit.getFont();
                float tempTextSize = drawUnit.getTextSize();
                initPaint(drawUnit, theme);

                if (drawUnit.hasPinyin()) {
                    //有拼音，需要展示拼音
                    int tempColor = mPaint.getColor();
                    String pinyin = drawUnit.getPinyin();
                    // Pinyin is drawn at three quarters of the unit's size, so 48 becomes 36. The
                    // color is then restored, and the size is restored on the next line before the
                    // character itself is drawn.
                    mPaint.setTextSize(tempTextSize * 3 / 4);
                    mPaint.setColor(ThemeManager.getPinYinColorByTheme(theme));
                    canvas.drawText(pinyin, 0, pinyin.length(), drawUnit.getPinyinX(), drawUnit.getPinyinY(), mPaint);
                    mPaint.setColor(tempColor);
                }
                mPaint.setTextSize(tempTextSize);
                canvas.drawText(text, 0, text.length(), drawUnit.getDrawX(), drawUnit.getDrawY(), mPaint);
                if (drawUnit.isUnderlineText()) {
                    //画下划线
                    float x = drawUnit.getDrawX() + getTextWidth(mPaint, text) + (drawUnit.hasPinyin() ? FONT_MARGIN : 0);
                    canvas.drawLine(drawUnit.getDrawX(), drawUnit.getDrawY() + mPaint.descent()
                            , x, drawUnit.getDrawY() + mPaint.descent(), mStylePaint);
                }
            }
        }
    }

    /**
     * Copies one unit's style into the shared mPaint. In the night theme the night content color
     * replaces the unit's own color.
     */
    private void initPaint(DrawUnit drawUnit, int theme) {
        //初始化画笔
        mPaint.setTextSize(drawUnit.getTextSize());
        mPaint.setColor(theme == ThemeManager.NIGHT ? ContextCompat.getColor(mContext, R.color.chapter_content_night) : drawUnit.getTextColor());
        mPaint.setTypeface(drawUnit.getTypeFace());
        mPaint.setTextSkewX(drawUnit.getTextSkewX());
        mPaint.setSubpixelText(drawUnit.isSubpixelText());
        mPaint.setStrikeThruText(drawUnit.isStrikeThruText());
    }

    /**
     * 返回当前行是否包含拼音
     *
     * @param startX    起始位置
     * @param endX      结束位置
     * @param pinyinMap 拼音数据
     */
    private boolean isLineContainPinyin(float startX, float endX, JSONObject pinyinMap) {
        boolean result = false;
        // Tests every integer position from startX to endX inclusive as a string key. A range from
        // 10.5 to 12.0 tests keys 10, 11 and 12. A null map gives false.
        for (int i = (int) startX; i <= endX; i++) {
            if (pinyinMap != null && pinyinMap.has(String.valueOf(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns CONTENT for every chapter index.
     */
    public PageType getChapterType(int chapterIndex) {
        return PageType.CONTENT;
    }

    /**
     * 根据文字大小、文字可绘制的宽度，返回一行包含的字符数、消耗的文字宽度
     *
     * @param text       段落内容
     * @param size       文字大小
     * @param resultArr  返回结果，0：开始索引 1：结束索引 2：文字结束位置 3：是否折行
     * @param startWidth 当前行起始已占用的宽度
     */
    private void getLineResult(String text, float size, float[] resultArr, float startWidth) {
        //计算当前行在展示时文字所占的宽度
        float textWidth, offset = 0;//当前行已累计的宽度
        // Adds one character width at a time to offset, starting at resultArr[0], until the line
        // would exceed mVisibleWidth. If the loop reaches the end without a break, [1] is the last
        // index and [3] is 0. Empty text leaves the array unchanged.
        for (int i = (int) resultArr[0]; i < text.length(); i++) {
            String word = String.valueOf(text.charAt(i));
            if ("\n".equals(word)) {
                //遇到换行符
                textWidth = getTextWidth(mPaint, word);//取得文字所占宽度
                // A newline that still fits ends the line without a wrap, and its own width is not
                // included in [2]. A newline that does not fit falls through to the overflow
                // handling below.
                if (startWidth + offset + textWidth < mVisibleWidth) {
                    resultArr[1] = i;
                    resultArr[3] = 0;
                    resultArr[2] = startWidth + offset;
                    break;
                }
            } else {
                textWidth = getTextWidth(mPaint, word);//取得文字所占宽度
            }
            resultArr[1] = i;
            offset += textWidth;
            // On overflow, the character that did not fit is excluded: [1] steps back to i-1 and
            // [2] drops its width. With a visible width of 100, a startWidth of 0 and characters
            // 40 wide, offset is 120 at i=2, so [1]=1 and [2]=80.
            if (offset + startWidth > mVisibleWidth) {
                resultArr[2] = startWidth + offset - textWidth;
                resultArr[3] = 1;
                resultArr[1] = i - 1;//本次换行后的最后一个字符的索引值
                // When the character that did not fit is punctuation, one more character moves to
                // the next line, so that line begins with the character before the punctuation.
                if (Punctuation.getInstance().isPunctuation(String.valueOf(text.charAt(i)))) {
                    resultArr[1]--;
                }
                break;
            } else {
                resultArr[3] = 0;
                resultArr[2] = startWidth + offset;
            }
            // Resets the paint after each character so that every width is measured at the plain
            // paragraph style.
            recoveryPaint(size);
        }
    }

    /**
     * 恢复画笔
     */
    private void recoveryPaint(float size) {
        // Restores mPaint to plain, unstyled text at the given size. The color follows the
        // night-mode setting.
        mPaint.setTextSize(size);
        mPaint.setColor(SettingManager.getReadMode() ? ContextCompat.getColor(mContext, R.color.chapter_content_night) : ContextCompat.getColor(mContext, R.color.chapter_content_day));
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextSkewX(0);
        mPaint.setStrikeThruText(false);
        mPaint.setSubpixelText(false);
        mPaint.setUnderlineText(false);
    }

    /**
     * 计算段落首行缩进后的起始位置
     *
     * @return 缩进后的横坐标
     */
    private float drawRetract(float x) {
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setColor(Color.BLACK);
        // The first-line indent is the width of the two-character string as measured with mPaint,
        // added to x.
        return x + getTextWidth(mPaint, "缩进");
    }

    /**
     * 计算文字宽度（每个字符的宽度向上取整后求和）
     */
    private int getTextWidth(Paint paint, String str) {
        // Adds up the ceiling of each character's width, so the result can be larger than
        // Paint.measureText: two widths of 10.2 give 22 rather than 20.4. A null or empty string
        // gives 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    private float getHeadTextSize() {
        // Paragraph text is laid out at the base font size.
        return mFontSize;
    }

    /**
     * 判断是否有下一页
     */
    private boolean hasNextPage() {
        // False when there is no page table or when currentPage is on the table's last entry.
        return mPageToc != null && currentPage < mPageToc.getPages().size() - 1;
    }

    /**
     * 判断是否有上一页
     */
    private boolean hasPrePage() {
        // False when there is no page table or when currentPage is 0.
        return mPageToc != null && currentPage > 0;
    }

    /**
     * 读取下一页内容，若当前章节已无下一页，则请求下一章数据
     */
    public BookStatus nextPage() {
        // tempPage keeps the index before the turn so that cancelPage can restore it.
        tempPage = currentPage;
        isAdPage = false;
        isPageTurning = true;
        if (!mIsAdvancedCompose) {
            // Outside advanced compose, leaving the last page of a chapter that is not the final
            // one only asks the listener to load the next chapter. It returns
            // NEXT_CHAPTER_LOAD_FAILURE at once and leaves the position unchanged.
            if (beginCursor.getChapterIndex() < chaptersList.getData().size() - 1 && !hasNextPage()) {
                //加载下一章数据
                loadChapter(beginCursor.getChapterIndex() + 1, false);
                return BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
            } else if (!hasNextPage()) {
                return BookStatus.NO_NEXT_PAGE;
            }
        } else {
            if (!hasNextPage()) {
                return BookStatus.NO_NEXT_PAGE;
            }
        }
        // Inside a chapter the cursor simply moves to the next entry, which hasNextPage has shown
        // to exist. At a chapter end the next entry belongs to another chapter, so openBook
        // reopens it. If that fails, currentPage and the cursor roll back to the previous entry.
        if (mCurrentChapterModel != null && !beginCursor.isChapterEnd()) {
            Log.i("advertisement", "nextPage ------ " + currentPage);
            currentPage++;
            beginCursor.copyCursor(mPageToc.getPages().get(currentPage));
        } else {
            currentPage++;
            beginCursor.copyCursor(mPageToc.getPages().get(currentPage));
            if (openBook(beginCursor.getChapterIndex(), beginCursor) == 0) {
                onLoadChapterFailure(beginCursor.getChapterIndex());
                currentPage--;
                beginCursor.copyCursor(mPageToc.getPages().get(currentPage));
                return BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
            }
            onChapterChanged(beginCursor.getChapterIndex());
        }
        // The page is laid out before onPageChanged, so the listener receives the new unit count.
        pageDown();
        onPageChanged(true);
        User localUser = UserManager.INSTANCE.getLocalUser();
        // For users without timed VIP, landing on a chapter-end page of a chapter flagged with ads
        // marks this turn as an ad page for the next onDraw.
        if (localUser == null || !localUser.isTimeVIP()) {
            if (mCurrentChapterModel != null && mCurrentChapterModel.getHas_ad() && !isAdPage && beginCursor.isChapterEnd()) {
                isAdPage = true;
            }
        }
        return BookStatus.LOAD_SUCCESS;
    }

    private void loadChapter(int chapterIndex, boolean isPrevChapter) {
        // Requests the pages of a chapter by its content id. Without a listener nothing happens.
        // chapterIndex must be a valid index into chaptersList.
        if (onLoadListener != null) {
            HRCatalogModel chapterModel = chaptersList.getData().get(chapterIndex);
            onLoadListener.loadChapterPages(chapterModel.getContent_id(), chapterIndex, isPrevChapter);
        }
    }

    public BookStatus prePage() {
        tempPage = currentPage;
        isAdPage = false;
        isPageTurning = true;
        if (!mIsAdvancedCompose) {
            // Outside advanced compose, the first page of any chapter after the first requests the
            // previous chapter and returns LOAD_SUCCESS without moving the cursor.
            if (beginCursor.getChapterIndex() > 0 && !hasPrePage()) {
                loadChapter(beginCursor.getChapterIndex() - 1, true);
                if (mCurrentChapterModel != null && mCurrentChapterModel.getHas_ad() && !isAdPage && beginCursor.isChapterEnd()) {
                    isAdPage = true;
                }
                return BookStatus.LOAD_SUCCESS;
            } else if (!hasPrePage()) {
                return BookStatus.NO_PRE_PAGE;
            }
        } else {
            if (!hasPrePage()) {
                return BookStatus.NO_PRE_PAGE;
            }
        }

        // A cursor at paragraph index 1 or lower with a start index of 0 or lower counts as the
        // start of a chapter. The previous entry is then reopened through openBook, and a failure
        // restores the page that was shown.
        if (beginCursor.getParagraphIndex() <= 1 && beginCursor.getStartIndex() <= 0) {
            currentPage--;
            beginCursor.copyCursor(mPageToc.getPages().get(currentPage));
            if (openBook(beginCursor.getChapterIndex(), beginCursor) == 0) {
                onLoadChapterFailure(beginCursor.getChapterIndex());
                currentPage++;
                beginCursor.copyCursor(mPageToc.getPages().get(currentPage));
                return BookStatus.PRE_CHAPTER_LOAD_FAILURE;
            }
            // In this branch the page is laid out only when currentPage is above 0, and
            // onPageChanged is not called.
            if (currentPage > 0) {
                pageDown();
            }
            return BookStatus.LOAD_SUCCESS;
        } else {
            currentPage--;
            if (currentPage < mPageToc.getPages().size() - 1) {
                beginCursor.copyCursor(mPageToc.getPages().get(currentPage));
            }
            pageDown();
            onPageChanged(true);
            return BookStatus.LOAD_SUCCESS;
        }
    }

    /**
     * Returns to the page saved in tempPage by the last nextPage, prePage or setBookPos. In local
     * mode openBook runs first, and a failure is reported without layout. In every other case the
     * page is laid out again.
     */
    public void cancelPage() {
        beginCursor.copyCursor(mPageToc.getPages().get(tempPage));
        currentPage = tempPage;
        if (mReadMode == ReadMode.Local && openBook(beginCursor.getChapterIndex(), beginCursor) == 0) {
            onLoadChapterFailure(beginCursor.getChapterIndex());
        } else {
            if (getChapterType(beginCursor.getChapterIndex()) != PageType.BOOKCOVER) {
                pageDown();
            }
        }
    }

    /**
     * Rebuilds mPageUnits for the page that starts at beginCursor. The first line starts one line
     * space and one font height below the top margin. Paragraphs are added until a baseline passes
     * mVisibleHeight or the last paragraph is finished. If there is no chapter or no paragraphs,
     * the list is left empty.
     */
    public void pageDown() {
        mPageUnits.clear();
        //正文的起始纵坐标
        int startY = marginHeight + mLineSpace + mFontSize;
        //处理正文
        if (mCurrentChapterModel == null || mCurrentChapterModel.getParams() == null || mCurrentChapterModel.getParams().size() <= 0 || beginCursor == null) {
            return;
        }
        List<String> paraList = mCurrentChapterModel.getParams();
        // Layout advances composeCursor only, so beginCursor still marks the page start
        // afterwards.
        composeCursor.setInfo(beginCursor);
        initCurrentPageLabel();

        // Continues while paragraphs remain: any paragraph before the last one, or the last one
        // while it is not yet marked as ended.
        while (startY < mVisibleHeight && (composeCursor.getParaIndex() < paraList.size() - 1
                || (composeCursor.getParaIndex() == paraList.size() - 1 && !composeCursor.isEnd()))) {
            // A negative paragraph index is clamped to the first paragraph.
            int paraIndex = composeCursor.getParaIndex() < 0 ? 0 : composeCursor.getParaIndex();
            startY = composeParamContent(paraIndex, paraList.get(paraIndex), startY);
            // When a paragraph overflows the page, the returned y is above mVisibleHeight. The
            // paragraph index then stays put for the next page, and the loop ends.
            if (startY <= mVisibleHeight) {
                //本段落绘制完成，处理下段落内容
                composeCursor.addParaIndex();
            }
        }
    }

    /**
     * Starts a fresh bookmark record for this page from beginCursor. composeParamContent later
     * fills in its text content. The chapter title is set only when the catalog has entries.
     */
    private void initCurrentPageLabel() {
        currentPageLabel = null;
        currentPageLabel = new HRLabelTable();
        currentPageLabel.setBookId(bookId);
        currentPageLabel.setChapterId(beginCursor.getChapterId());
        currentPageLabel.setChapterIndex(beginCursor.getChapterIndex());
        currentPageLabel.setPageIndex(beginCursor.getPageIndex());
        currentPageLabel.setParagraphId(beginCursor.getParagraphId());
        currentPageLabel.setParagraphIndex(beginCursor.getParagraphIndex());
        currentPageLabel.setStartIndex(beginCursor.getStartIndex());
        if (chaptersList != null && chaptersList.getData() != null && chaptersList.getData().size() > 0 && beginCursor.getChapterIndex() <= chaptersList.getData().size()) {
            currentPageLabel.setChapterTitle(chaptersList.getData().get(beginCursor.getChapterIndex()).getTitle());
        }
    }

    //绘制背景和标题
    private float drawTitleAndBg(Canvas canvas) {
        //绘制标题
        float startY = marginHeight + (mLineSpace << 1);
        // With no background bitmap the page is filled with white.
        if (mBookPageBg == null) {
            canvas.drawColor(Color.WHITE);
        } else {
            if (mBookCover != null) {
                canvas.drawBitmap(getChapterType(beginCursor.getChapterIndex()) == PageType.BOOKCOVER ? mBookCover : mBookPageBg, null, bgRect, null);
            } else {
                canvas.drawBitmap(mBookPageBg, null, bgRect, null);
            }
        }
        if (chaptersList != null && chaptersList.getData() != null && chaptersList.getData().size() > 0) {
            String title = chaptersList.getData().get(beginCursor.getChapterIndex()).getTitle();
            // Titles longer than 20 characters are cut to their first 15 characters plus an
            // ellipsis.
            if (title != null && title.length() > 20) {
                title = title.substring(0, 15) + "...";
            }
            canvas.drawText(title == null ? "" : title, marginWidth, startY, mTitlePaint);
        }
        // Returns the y just below the title band. onDraw does not use this value.
        return startY + mLineSpace + mNumFontSize;
    }

    //绘制底部信息：电池电量、页码、时间
    private void drawBottom(Canvas canvas) {
        // The battery bitmap is rebuilt on every draw, so battery changes appear on the next
        // frame.
        convertBatteryBitmap();
        //绘制电池
        if (batteryBitmap != null) {
            canvas.drawBitmap(batteryBitmap, marginWidth + 2, mHeight - marginHeight - ScreenUtil.dpToPxInt(12), mTitlePaint);
        }
        //绘制页码
        if (mPageToc != null) {
            // The counter is 1-based: currentPage 0 in a table of 12 pages shows 1/12.
            String text = currentPage + 1 + "/" + mPageToc.getPages().size();
            percentLen = (int) mTitlePaint.measureText(text);
            canvas.drawText(text, mWidth - percentLen - marginWidth, mHeight - marginHeight, mTitlePaint);
        }
        //绘制时间
        canvas.drawText(time, marginWidth + (batteryBitmap != null ? batteryBitmap.getWidth() : 0) + 5, mHeight - marginHeight, mTitlePaint);
    }

    /**
     * Returns a copy of beginCursor, so later page turns do not change the value the caller holds.
     * On a cover page it reports the next chapter's id with an empty paragraph id. A lookup error
     * is logged, and the copy is returned unchanged.
     */
    public PageToc.PagesBean getPosition() {
        PageToc.PagesBean pageCursor = new PageToc.PagesBean();
        pageCursor.copyCursor(beginCursor);

        //如果当前位置为封面，取下一章的ID作为进度位置
        try {
            if (getChapterType(pageCursor.getChapterIndex()) == PageType.BOOKCOVER) {
                pageCursor.setChapterId(chaptersList.getData().get(pageCursor.getChapterIndex() + 1).getContent_id());
                pageCursor.setParagraphId("");
            }
        } catch (Exception e) {
            Logger.e("pf#990", "同步进度出现错误，获取进度位置");
        }
        return pageCursor;
    }

    public void setTextFontSize(final int fontsize, OnFontSizeChangeListener listener) {
        // Does nothing when the size is unchanged. Otherwise spacing and visible area are
        // recomputed at once, and the relayout runs on the schedulers from
        // TransformUtils.defaultSchedulers.
        if (mFontSize == fontsize) {
            return;
        }
        mFontSize = fontsize;
        mLineSpace = mFontSize / 5 * 2;
        mVisibleHeight = mHeight - marginHeight * 2 - mFontSize - mLineSpace * 2;
        mVisibleWidth = mWidth - marginWidth * 2;
        mPaint.setTextSize(mFontSize);

        Observable.create((ObservableEmitter<Integer> e) -> {
            //更新字号后对应的排版索引
            mPageToc = ComposeManager.tempChapterCompose(mCurrentChapterModel, mFontSize, mWidth, mHeight, marginWidth, marginHeight, 8);//首先根据对应的章节信息重新排版
            if (mPageToc != null) {
                // Keeps the reading position by finding the page that holds the old chapter id,
                // paragraph id and start index. If no page matches, beginCursor keeps its old
                // values.
                PageToc.PagesBean pagesBean = findPageByInfo(mPageToc, beginCursor.getChapterId(), beginCursor.getParagraphId(), beginCursor.getStartIndex());
                if (pagesBean != null) {
                    beginCursor.copyCursor(pagesBean);
                    if (getChapterType(beginCursor.getChapterIndex()) != PageType.BOOKCOVER) {
                        pageDown();
                    }
                }
                // Nothing is emitted when layout returns null, so in that case the listener is not
                // called.
                e.onNext(0);
            }
        }).compose(TransformUtils.defaultSchedulers())
                .subscribe(integer -> listener.onChanged(mFontSize));
    }

    public void setTextColor(int textColor, int titleColor) {
        // initPaint and recoveryPaint later set mPaint's color again for each unit, so the body
        // color set here does not persist through layout and drawing.
        mPaint.setColor(textColor);
        mTitlePaint.setColor(titleColor);
    }

    public int getTextFont() {
        return mFontSize;
    }

    /**
     * Returns a copy of the first table entry with that chapter index, or an empty bean when there
     * is none. mPageToc must not be null.
     */
    public PageToc.PagesBean getChapterFirstPage(int position) {
        PageToc.PagesBean cursor = new PageToc.PagesBean();
        for (int i = 0; i < mPageToc.getPages().size(); i++) {
            PageToc.PagesBean tempCursor = mPageToc.getPages().get(i);
            if (tempCursor.getChapterIndex() == position) {
                cursor.copyCursor(tempCursor);
                break;
            }
        }
        return cursor;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        mBookPageBg = bgBitmap;
    }

    public void setOnReadStateChangeListener(OnReadStateChangeListener listener) {
        mListener = listener;
    }

    public void onChapterChanged(int pos) {
        if (mListener != null) {
            mListener.onChapterChanged(pos);
        }
    }

    public void onPageChanged(boolean isNextPage) {
        if (mListener != null && beginCursor != null) {
            // isNextPage is not passed on. The listener receives the chapter id and the number of
            // units on the page.
            mListener.onPageChanged(String.valueOf(beginCursor.getChapterId()), mPageUnits == null ? 0 : mPageUnits.size());
        }
    }

    private void onLoadChapterFailure(int pos) {
        if (mListener != null) {
            mListener.onLoadChapterFailure(pos);
        }
    }

    /*
     * 绘制电池方法
     */
    public void convertBatteryBitmap() {
        // Renders a ProgressBar off screen into a bitmap: inflate it, pick the drawable by theme
        // (themes below 4 use the day drawable), measure it at exactly 26 by 14 dp, lay it out,
        // then build its drawing cache and create the bitmap from the cache.
        ProgressBar batteryProgress = (ProgressBar) LayoutInflater.from(mContext).inflate(R.layout.layout_battery_progress, null);
        batteryProgress.setProgressDrawable(ContextCompat.getDrawable(mContext, SettingManager.getReadTheme() < 4 ? R.drawable.seekbar_battery_bg : R.drawable.seekbar_battery_night_bg));
        batteryProgress.setProgress(battery);
        batteryProgress.setDrawingCacheEnabled(true);
        batteryProgress.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtil.dpToPxInt(26), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ScreenUtil.dpToPxInt(14), View.MeasureSpec.EXACTLY));
        batteryProgress.layout(0, 0, batteryProgress.getMeasuredWidth(), batteryProgress.getMeasuredHeight());
        batteryProgress.buildDrawingCache();
        batteryBitmap = Bitmap.createBitmap(batteryProgress.getDrawingCache());
        batteryProgress.setDrawingCacheEnabled(false);
        batteryProgress.destroyDrawingCache();
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }


    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Releases the background and battery bitmaps. After this, onDraw fills white until
     * setBgBitmap is called, and drawBottom creates the battery bitmap again on the next frame.
     */
    public void recycle() {
        if (mBookPageBg != null && !mBookPageBg.isRecycled()) {
            mBookPageBg.recycle();
            mBookPageBg = null;
            Logger.d("mBookPageBg recycle");
        }
        if (batteryBitmap != null && !batteryBitmap.isRecycled()) {
            batteryBitmap.recycle();
            batteryBitmap = null;
            Logger.d("batteryBitmap recycle");
        }
    }

    /**
     * 根据开始坐标、绘制区域的高、字符大小进行段落排版
     *
     * @param paragraphIndex 段落索引
     * @param paragraph      需要排版的段落内容
     * @param baseTop        起始纵坐标
     * @return 最新的纵坐标
     */
    private int composeParamContent(int paragraphIndex, String paragraph, int baseTop) {
        // Lays out one paragraph, starting at composeCursor's text end index, as one DrawUnit per
        // character. It stops when the paragraph ends or when the next baseline passes
        // mVisibleHeight. On overflow it records the resume point in composeCursor and returns the
        // overflowing y. On completion it marks the paragraph as ended and returns the top of the
        // next paragraph.
        float startX = marginWidth;
        if (paragraph == null) {
            return baseTop;
        }
        float textSize = getHeadTextSize();
        mPaint.setTextSize(textSize);
        // The first baseline sits one font size below the given top.
        int textTop = (int) (baseTop + textSize);//字符底部基线的坐标
        // The label content is the rest of the page's first paragraph from beginCursor's start
        // index. A start index past the end falls back to the whole paragraph.
        if (paragraphIndex == beginCursor.getParagraphIndex()) {
            //记录本页起点之后的段落内容
            int startIndex = beginCursor.getStartIndex() > paragraph.length() ? 0 : beginCursor.getStartIndex();
            currentPageLabel.setContent(paragraph.substring(startIndex));
        }
        //段落首行首字符前的缩进
        if (composeCursor.getTextEndIndex() == 0) {
            startX = drawRetract(startX);
        }
        //获取行的对齐方式
        int textAlign = getLineGravityStyle();

        float[] lineResult = new float[4];//保存每一行的内容分布
        lineResult[0] = composeCursor.getTextEndIndex();
        // The end starts just before the start, so a paragraph of one character gets its line.
        lineResult[1] = lineResult[0] - 1;
        while (lineResult[1] < paragraph.length() - 1) {//遍历当前段落中未绘制的字符
            //获取当前行内容
            getLineResult(paragraph, textSize, lineResult, startX - marginWidth);
            //处理居中、居右的绘制坐标
            if (lineResult[3] == 0) {//未折行
                // Centering uses the full page width: a width of 1080 and a line width of 600 give
                // x=240. Right alignment uses the visible width without adding the margin.
                if (textAlign == 1) {//居中则水平偏移
                    startX = (mWidth - lineResult[2]) / 2;
                } else if (textAlign == 2) {//居右则水平偏移
                    startX = mVisibleWidth - lineResult[2];
                }
            }
            for (int i = (int) lineResult[0]; i <= lineResult[1]; i++) {
                String text = String.valueOf(paragraph.charAt(i));
                DrawUnit drawUnit = new DrawUnit();
                // Units always store the day color. The night color is applied when drawing, by
                // initPaint.
                drawUnit.setTextColor(ContextCompat.getColor(mContext, R.color.chapter_content_day));
                drawUnit.setTextSize(textSize);
                drawUnit.setFont(text);
                float w = getTextWidth(mPaint, text);
                drawUnit.setFont(text);
                drawUnit.setDrawX(startX);
                drawUnit.setDrawY(textTop);
                mPageUnits.add(drawUnit);
                startX += w;
                recoveryPaint(textSize);
            }
            //段落行间距
            textTop = (int) (textTop + textSize) + mLineSpace;
            lineResult[0] = lineResult[1] + 1;
            startX = marginWidth;
            // On overflow, composeCursor saves the index of the next character to lay out. setEnd
            // is true when that index is past the paragraph's end, which means the paragraph
            // finished exactly on this line.
            if (textTop > mVisibleHeight) {
                composeCursor.setParaIndex(paragraphIndex);
                composeCursor.setTextEndIndex((int) lineResult[0]);
                composeCursor.setEnd(lineResult[0] > paragraph.length() - 1);
                return textTop;
            }
        }
        //段落绘制完成，返回下一段的起始位置
        baseTop = (int) (textTop - textSize) + mLineSpace;
        composeCursor.setEnd(true);
        return baseTop;
    }

    /**
     * 行的对齐方式：0：居左 1：居中 2：居右
     */
    private int getLineGravityStyle() {
        // Returns 0, left alignment, for every line.
        return 0;
    }

    /**
     * 是否使用高级排版
     */
    public boolean isAdvancedCompose() {
        return mIsAdvancedCompose;
    }

    /**
     * 设置是否使用高级排版
     */
    public void setIsAdavancedCompose(boolean isAdavancedCompose) {
        mIsAdvancedCompose = isAdavancedCompose;
    }

    public PageToc advancedCompose(String bookPath, int fontSize) {
        // Builds the whole-book page table from ComposeManager at the given font size and the
        // current page geometry.
        return ComposeManager.advancedBookCompose(bookId, chaptersList, fontSize, mWidth, mHeight, marginWidth, marginHeight, 8);
    }

    /**
     * 对当前章节进行排版
     */
    public PageToc advancedChapterCompose() {
        return ComposeManager.tempChapterCompose(mCurrentChapterModel, mFontSize, mWidth, mHeight, marginWidth, marginHeight, 8);
    }

    /**
     * 在目录中查找章节ID对应的位置后，对当前章节进行排版
     */
    public PageToc advancedChapterComposeByID(String chapterId) {
        if (chaptersList != null && chaptersList.getData().size() > 0) {
            for (int i = 0; i < chaptersList.getData().size(); i++) {
                if (TextUtils.equals(chapterId, chaptersList.getData().get(i).getContent_id())) {
                    break;
                }
            }
        }
        return advancedChapterCompose();
    }

    /**
     * 在PageToc中查找书籍的信息
     *
     * @param pageToc   排版结果
     * @param chapterId 章节ID
     * @param pId       段落ID
     * @param index     段落中的起始字符索引
     */
    public PageToc.PagesBean findPageByInfo(PageToc pageToc, String chapterId, String pId, int index) {
        // Scans the pages in order for chapterId. A page that lists pId returns a copy at once,
        // except when the next page also starts inside pId at or before index; the scan then moves
        // on. Example: pages 3 and 4 are both in paragraph P, page 4 starts at 200, and the search
        // is for index 250. Page 3 is skipped, and page 4 is returned if page 5 does not start in
        // P at or before 250.
        PageToc.PagesBean result = null;
        if (pageToc != null && pageToc.getPages() != null) {
            for (int i = 0; i < pageToc.getPages().size(); i++) {
                PageToc.PagesBean tempCursor = pageToc.getPages().get(i);
                if (TextUtils.equals(tempCursor.getChapterId(), chapterId)) {
                    //校验该页是否符合条件
                    List<String> paragraphIdSet = tempCursor.getParagraphIdSet();
                    if (paragraphIdSet != null && paragraphIdSet.size() > 0) {
                        for (int j = 0; j < paragraphIdSet.size(); j++) {
                            if (TextUtils.equals(paragraphIdSet.get(j), pId)) {
                                PageToc.PagesBean pagesBean = new PageToc.PagesBean();
                                //同页面某些段落较长，需要得到该段落的起始页面
                                if (index > 0 && i < pageToc.getPages().size() - 1) {
                                    //段落中间截断，且不为最后一页，需要判断是否位于下一页
                                    PageToc.PagesBean nextPage = pageToc.getPages().get(i + 1);
                                    // A long paragraph can span pages. When the next page starts
                                    // in the same paragraph at or before index, the search moves
                                    // on to that page.
                                    if (TextUtils.equals(nextPage.getParagraphId(), pId)) {
                                        if (index >= nextPage.getStartIndex()) {
                                            break;
                                        }
                                    }
                                    pagesBean.copyCursor(tempCursor);
                                    return pagesBean;
                                }
                                pagesBean.copyCursor(tempCursor);
                                return pagesBean;
                            }
                        }
                    } else {
                        // A page of the chapter without paragraph ids becomes the fallback. The
                        // last such page is kept, but any later page that lists pId is returned
                        // instead. With no match at all, the result is null.
                        result = new PageToc.PagesBean();
                        result.copyCursor(tempCursor);
                    }
                }
            }
        }
        return result;
    }

    public PageToc getCurrentPageToc() {
        return mPageToc;
    }

    public void setPageToc(PageToc pageToc) {
        // Ignored in advanced compose mode, where the table comes from the whole-book layout.
        if (!mIsAdvancedCompose) {
            mPageToc = pageToc;
        }
    }

    public HRLabelTable getCurrentPageLabel() {
        return currentPageLabel;
    }

    public boolean isCurrentChapter(int position) {
        if (beginCursor != null && beginCursor.getChapterIndex() == position) {
            return true;
        }
        return false;
    }

    /**
     * Moves to a position without any layout. tempPage is synced so that cancelPage returns here.
     */
    public void setBookPos(PageToc.PagesBean pagesBean) {
        if (null == beginCursor || null == pagesBean) {
            return;
        }
        beginCursor.copyCursor(pagesBean);
        currentPage = pagesBean.getPageIndex();
        tempPage = currentPage;
    }

    PageToc.PagesBean getPageBeanByPageIndex(int pageIndex) {
        PageToc.PagesBean pagesBean = new PageToc.PagesBean();
        // Returns an empty bean when there is no table or the index is past its end.
        if (mPageToc != null && pageIndex < mPageToc.getPages().size()) {
            pagesBean.copyCursor(mPageToc.getPages().get(pageIndex));
        }
        return pagesBean;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public PageToc onlineChapterCompose(ChapterModel chapterModel) {
        return ComposeManager.onlineChapterCompose(chapterModel, mFontSize, mWidth, mHeight, marginWidth, marginHeight, 8);
    }

    /**
     * Replaces the chapter used by layout but does not run pageDown. Users without timed VIP get
     * this chapter's bottom ad.
     */
    public void setChapterModel(ChapterModel chapterModel) {
        this.mCurrentChapterModel = chapterModel;
        User localUser = UserManager.INSTANCE.getLocalUser();
        if (localUser == null || !localUser.isTimeVIP()) {
            ReaderInform.INSTANCE.showBottomAd(mCurrentChapterModel);
        }
    }

    public boolean isCurrentChapterByID(String chapterID) {
        return (beginCursor != null && TextUtils.equals(beginCursor.getChapterId(), chapterID));
    }

    /**
     * Multi-window mode turns advanced compose off, and leaving multi-window mode turns it back
     * on.
     */
    public void setIsMutilWindowMode(boolean isMutilWindowMode) {
        setIsAdavancedCompose(!isMutilWindowMode);
    }

    /**
     * 改变页面高度，并重新计算正文的可绘制高度
     */
    public void changePageHeight(int pageHeight) {
        // Only mHeight and mVisibleHeight change. pageDown must run again for the new height to
        // affect the layout.
        mHeight = pageHeight;
        mVisibleHeight = mHeight - marginHeight * 2 - mFontSize - mLineSpace * 2;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        // Without this listener, the chapter requests made by nextPage and prePage do nothing.
        this.onLoadListener = onLoadListener;
    }

}
