/*
 * Lays out chapter text into pages by measuring each character with an Android Paint, and returns
 * the layout as a PageToc parsed from JSON text built up as a string. The compose entry points
 * derive the text area from size, font, padding and spacing, make a fresh PageCursor and Paint,
 * and seed a two-slot string array. advancedChapterCompose extends that array one page object at a
 * time: it walks paragraphs through the cursor, asks getLineResult where each line ends, and
 * closes a page once the running height passes the limit. The other helpers measure text, reset
 * the paint and fit image rectangles.
 */
package com.cynezo.hi.read.compose;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.google.gson.JsonObject;
import com.hi.commonlib.utils.JsonUtil;
import com.hi.commonlib.utils.ScreenUtil;
import com.cynezo.hi.read.db.DBManager;
import com.cynezo.hi.read.entity.ChapterModel;
import com.cynezo.hi.read.entity.HRCatalogModel;
import com.cynezo.hi.read.entity.HRData;
import com.cynezo.hi.read.entity.PageCursor;
import com.cynezo.hi.read.entity.PageToc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComposeManager {
    private static int ADVANCED_COMPOSE_CODE = 1;//高级算分

    /**
     * 是否已经计算分页(简单分页)
     *
     * @param bookId
     * @param fontSize
     * @return
     */
    static boolean isAdvancedCompose(String bookId, int fontSize) {
        return DBManager.isExitPageToc(bookId, fontSize);
    }

    /**
     * 分页算法切换，强制使用高级算法
     *
     * @param bookId
     * @param fontSize 字号
     * @return
     */
    public static boolean isAdvancedComposeWidthCode(String bookId, int fontSize) {
        // Same kind of lookup as isAdvancedCompose, but ADVANCED_COMPOSE_CODE (1) is passed along
        // with the font size.
        return DBManager.isExitPageTocWidthCode(bookId, fontSize, ADVANCED_COMPOSE_CODE);
    }

    /**
     * 整本图书高级算分(算出整本图书的分页信息)
     *
     * @param bookId
     * @param catalogModelList
     * @param fontSize
     * @param width
     * @param height
     * @param padding
     * @param paragraphSpacing
     * @return
     */
    static PageToc advancedBookCompose(String bookId, HRData<HRCatalogModel> catalogModelList, final int fontSize, final int width, final int height, final int padding, final int paragraphSpacing, final float lineSpacingMultiplier) {
        System.gc();
        // Integer division runs first, so fontSize 36 gives 36 / 5 = 7 and a height of 14, and 35
        // gives 14 as well.
        final int headerFooterHeight = fontSize / 5 * 2;// 页眉页脚高度:根据字号计算
        // Example: height 1200, paragraphSpacing 20, fontSize 36 and header 14 leave 1200 - 40 -
        // 36 - 28 = 1096 for text.
        final int paragraphHeight = height - 2 * paragraphSpacing - fontSize - 2 * headerFooterHeight;//按照viewPager也就是文字区域高度来计算
        final int paragraphWidth = width - 2 * padding;//按照viewPager文字区域宽度来算
        PageCursor cursor = new PageCursor();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        // Slot 0 holds the JSON text so far and slot 1 the next page number as a decimal string,
        // starting at 1 because the cover takes page 0; advancedChapterCompose appends to slot 0
        // and bumps slot 1 for each page it adds.
        String[] tempString = {"{\"book_id\":\"" + bookId + "\",\"pages\":[", "1"};
        try {
            //封面缓存
            JSONObject temp = new JSONObject();
            // The cover entry goes in first, so the pages array is never empty and the
            // trailing-comma trim below always has a comma to drop.
            temp.put("chapter_index", 0);
            temp.put("page_index", 0);
            temp.put("isChapterEnd",true);
            tempString[0] = tempString[0].concat(temp.toString());
            tempString[0] = tempString[0].concat(",");

            if(catalogModelList != null && catalogModelList.getData().size() > 0){
                //目录
                for(int i = 1; i < catalogModelList.getData().size(); i ++){
                    // Each catalog entry from index 1 on clears the shared cursor and loads its
                    // chapter index and content id; entry 0 is not visited.
                    cursor.clear();
                    cursor.setChapterIndex(i);
                    cursor.setChapterId(catalogModelList.getData().get(i).getContent_id());
                    tempString = advancedChapterCompose(fontSize,paragraphWidth, paragraphHeight, padding, paragraphSpacing, headerFooterHeight, lineSpacingMultiplier, cursor, paint, tempString, null);
                }
            }
            //去除末尾逗号
            tempString[0] = tempString[0].substring(0, tempString[0].length() - 1);
            // Closes the pages array and the outer object once the comma after the last page entry
            // has been cut.
            tempString[0] = tempString[0].concat("]}");

            return JsonUtil.json2Bean(tempString[0], PageToc.class);

        } catch (Exception e) {
            // Any failure while building or parsing, such as a JSONException, is printed and
            // becomes a null result.
            e.printStackTrace();
            return null;
        }
    }

    public static void formatChapterModel(ChapterModel data) {

    }

    /**
     * 临时加载某一章的分页信息
     *
     * @return
     */
    public static PageToc tempChapterCompose(ChapterModel chapterModel, final int fontSize, final int width, final int height, final int padding, final int paragraphSpacing, final float lineSpacingMultiplier) {
        if(chapterModel == null){
            return null;
        }
        final int headerFooterHeight = fontSize / 5 * 2;// 页眉页脚高度:根据字号计算
        final int paragraphHeight = height - 2 * paragraphSpacing - fontSize - 2 * headerFooterHeight;//按照viewPager也就是文字区域高度来计算
        final int paragraphWidth = width - 2 * padding;//按照viewPager文字区域宽度来算
        PageCursor cursor = new PageCursor();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        // Page numbers start at 0 here, since no cover entry comes before the chapter's pages.
        String[] tempString = {"{\"book_id\":\"" + chapterModel.getBook_id() + "\",\"pages\":[", "0"};
        try {
            cursor.setChapterIndex(chapterModel.getIndex());
            cursor.setChapterId(chapterModel.getContent_id());
            cursor.setParaIndex(0);
            tempString = advancedChapterCompose(fontSize,paragraphWidth, paragraphHeight, padding, paragraphSpacing, headerFooterHeight, lineSpacingMultiplier, cursor, paint, tempString, chapterModel);
            //去除末尾逗号
            tempString[0] = tempString[0].substring(0, tempString[0].length() - 1);
            tempString[0] = tempString[0].concat("]}");

            return JsonUtil.json2Bean(tempString[0], PageToc.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as tempChapterCompose, except that book_id is written empty and chapterModel is
     * not null-checked first; a null one throws inside the try and comes back as null.
     */
    public static PageToc onlineChapterCompose(ChapterModel chapterModel, final int fontSize, final int width, final int height, final int padding, final int paragraphSpacing, final float lineSpacingMultiplier) {
        final int headerFooterHeight = fontSize / 5 * 2;// 页眉页脚高度:根据字号计算
        final int paragraphHeight = height - 2 * paragraphSpacing - fontSize - 2 * headerFooterHeight;//按照viewPager也就是文字区域高度来计算
        final int paragraphWidth = width - 2 * padding;//按照viewPager文字区域宽度来算
        PageCursor cursor = new PageCursor();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        String[] tempString = {"{\"book_id\":\"" + "" + "\",\"pages\":[", "0"};
        try {
            cursor.setChapterIndex(chapterModel.getIndex());
            cursor.setChapterId(chapterModel.getContent_id());
            cursor.setParaIndex(0);
            tempString = advancedChapterCompose(fontSize,paragraphWidth, paragraphHeight, padding, paragraphSpacing, headerFooterHeight, lineSpacingMultiplier, cursor, paint, tempString, chapterModel);
            //去除末尾逗号
            tempString[0] = tempString[0].substring(0, tempString[0].length() - 1);
            tempString[0] = tempString[0].concat("]}");

            return JsonUtil.json2Bean(tempString[0], PageToc.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 章节分页算法
     *
     * @param paragraphWidth
     * @param paragraphHeight
     * @param headerFooterHeight
     * @param cursor
     * @param paint
     * @param chapterModel
     * @param tempString
     */
    private static String[] advancedChapterCompose(final int fontSize,final int paragraphWidth, final int paragraphHeight, final int paddingLeft, final int paragraphSpacing, final int headerFooterHeight, final float lineSpacingMultiplier,
                                               PageCursor cursor, Paint paint, String[] tempString, ChapterModel chapterModel) throws JSONException {
        // Returns the same array with one JSON page object appended to slot 0 per page and slot 1
        // advanced by the number of pages added.
        int currentHeight = 0;

        // With no chapter to lay out, the array comes back untouched.
        if (chapterModel == null) {
            return tempString;
        }

        // A chapter with no paragraphs still gets one page entry, at paragraph 0 and character 0,
        // marked as the chapter end.
        if (chapterModel.getParams() == null || chapterModel.getParams().size() <= 0) {
            JSONObject temp = new JSONObject();
            temp.put("chapterIndex", cursor.getChapterIndex());
            temp.put("chapterId", cursor.getChapterId());
            temp.put("paragraphId", cursor.getParaId());
            temp.put("pageIndex", Integer.parseInt(tempString[1]));
            temp.put("paragraphIndex", 0);
            temp.put("startIndex", 0);
            temp.put("isChapterEnd",true);
            tempString[0] = tempString[0].concat(temp.toString());
            tempString[0] = tempString[0].concat(",");
            tempString[1] = String.valueOf(Integer.parseInt(tempString[1])+1);

            return tempString;
        }
        int paragraphHeightInside = paragraphHeight;
        // One pass per page while text remains: the cursor is before the last paragraph, or on the
        // last one with its end flag still false.
        while (cursor.getParaIndex() < chapterModel.getParams().size()-1 || (cursor.getParaIndex() == (chapterModel.getParams().size()-1) && !cursor.isEnd())) {


            paragraphHeightInside = paragraphHeight;

            //每页的起始高度
            currentHeight = paragraphSpacing +  headerFooterHeight + fontSize;
            // A page that broke right after a paragraph's last line leaves the cursor on that
            // paragraph with the end flag set, so the new page first steps to the next paragraph.
            if(cursor.isEnd()){
                cursor.addParaIndex();
            }

            JSONObject temp = new JSONObject();
            temp.put("chapterIndex", cursor.getChapterIndex());
            temp.put("chapterId", cursor.getChapterId());
            temp.put("paragraphId", cursor.getChapterId()+"_"+cursor.getParaIndex());
            temp.put("pageIndex", Integer.parseInt(tempString[1]));
            temp.put("paragraphIndex", cursor.getParaIndex());
            // startIndex is the character offset in the paragraph where this page begins, taken
            // from where the previous page stopped.
            temp.put("startIndex", cursor.getTextEndIndex());

            JSONArray paragraphSet = new JSONArray();



            // Adds paragraphs to the page while its height is under the limit, using the same
            // remaining-text test as the outer loop.
            while (currentHeight < paragraphHeightInside && (cursor.getParaIndex() < chapterModel.getParams().size()-1 || (cursor.getParaIndex() == (chapterModel.getParams().size()-1) && !cursor.isEnd()))) {

                //添加段落id
                int itemParaIndex = cursor.getParaIndex();
                String curContentKey = chapterModel.getContent_id() + "_" + itemParaIndex;
                String paragraphString = chapterModel.getParams().get(itemParaIndex);

                if(paragraphString == null){
                   //JSON数组里面不能有null数据
                    // The cursor moves past it, or the loop would stay on this paragraph.
                    cursor.addParaIndex();
                    continue;
                }else{
                    paragraphSet.put(curContentKey);
                }

                //文字
                //段落文字描画开始
                float[] lineInfo = new float[4];//第一个元素是每一行的起始位置,第二个元素是每一行的末尾位置，第三个元素是该行的具体宽度，第四个元素用来标示是否需要换行。
                //开始位置
                final int paragraphStartX = paddingLeft;
                float drawX = paddingLeft;

                //设置字号
                float currentFontSize = getHeadTextSize(fontSize);
                paint.setTextSize(currentFontSize);
                // Each paragraph first reserves one font-size of height; if the paragraph ends on
                // this page, that reserve is swapped below for a header-sized gap.
                currentHeight += currentFontSize;

                //首段缩进
                if (cursor.getTextEndIndex() == 0) {
                    // The indent applies only when the paragraph is entered at character 0, so
                    // text continued from the previous page starts flush.
                    drawX = drawRetract(drawX, paint);
                }

                int paragraphDrawIndex = cursor.getTextEndIndex();

                //该行的起始位置和结束位置
                lineInfo[0] = paragraphDrawIndex;
                // The end starts just before the start, so a paragraph of one character gets its line.
                lineInfo[1] = paragraphDrawIndex - 1;
                //循环取出每一行的起始位置和结束位置
                while (lineInfo[1] < paragraphString.length() - 1) {
                    //相对行首的起始宽度(首行为缩进宽度)
                    float lineStartX = drawX - paragraphStartX;
                    // lineStartX carries the indent into the first line's width; since drawX is
                    // reset at the end of each line, later lines start at 0.
                    drawX = paragraphStartX;
                    getLineResult(chapterModel, paragraphString, currentFontSize, lineInfo, lineStartX, paint, paragraphWidth, lineSpacingMultiplier);

                    //执行单行文字绘制
                    paragraphDrawIndex = (int) lineInfo[0];

                    float offset = 0;

                    //是否换行
                    float textX = lineInfo[2];
                    // Alignment applies only to lines that do not wrap; with getLineGravityStyle
                    // returning 0, the offset stays 0.
                    if (lineInfo[3] == 0) {//不换行
                        //不换行时设置对齐方式
                        int lineGravityStyle = getLineGravityStyle();
                        if (lineGravityStyle == 1) {//中对齐
                            offset = (ScreenUtil.Companion.getScreenWidth() - textX) / 2;
                        } else if (lineGravityStyle == 2) {//靠右
                            offset = paragraphWidth - textX;
                        }
                    }

                    drawX += offset;

                    for (; paragraphDrawIndex <= lineInfo[1]; paragraphDrawIndex++) {
                        final String itemOfChar = String.valueOf(paragraphString.charAt(paragraphDrawIndex));

                        //正文文字完成描画
                        final float textWidth = getTextWidth(paint, itemOfChar);
                        drawX = drawX + textWidth;
                        recoveryPaint(currentFontSize, paint);
                    }

                    // Each line costs one font size plus one header height; with fontSize 36 and
                    // header 14, that is 50 per line.
                    currentHeight += currentFontSize;

                    //判断是否分页
                    currentHeight += headerFooterHeight;
                    lineInfo[0] = lineInfo[1] + 1;
                    // The line that pushes the height past the limit still belongs to this page:
                    // the cursor records the character after it as the next page's start, and the
                    // end flag is set when that start lies past the paragraph.
                    if (currentHeight > paragraphHeightInside) {// 分页 且是cursor所在段的
                        cursor.setParaIndex(itemParaIndex);
                        cursor.setTextEndIndex((int) lineInfo[0]);
                        cursor.setEnd(lineInfo[0] > paragraphString.length() - 1);
                        break;//分页先移动指针，再跳出循环
                    }

                    drawX = paddingLeft;
                }

                // Within the limit, the paragraph counts as finished here, and its start reserve
                // is traded for a header-sized gap. Example: 3 lines at fontSize 36 and header 14
                // cost 36 + 3 x 50 - 36 + 14 = 164.
                if(currentHeight <= paragraphHeightInside){
                    cursor.setEnd(true);
                    currentHeight -= currentFontSize;

                    currentHeight += headerFooterHeight;
                }
                // After a page break, the cursor keeps the paragraph and offset recorded above
                // instead of moving on.
                if(currentHeight <= paragraphHeightInside){
                    cursor.addParaIndex();
                }
            }


            temp.put("paragraphIdSet", paragraphSet);
            // isChapterEnd is true once the cursor is past the last paragraph, or on it with the
            // end flag set.
            temp.put("isChapterEnd",cursor.getParaIndex() > chapterModel.getParams().size()-1 || (cursor.getParaIndex() == (chapterModel.getParams().size()-1) && cursor.isEnd()));
            tempString[0] = tempString[0].concat(temp.toString());
            tempString[0] = tempString[0].concat(",");
            tempString[1] = String.valueOf(Integer.parseInt(tempString[1])+1);
        }

        return tempString;
    }

    private static int getLineGravityStyle() {
        //TODO 居中布局
        return 0;
    }

    /**
     * Adds character widths from lineInfo[0] on, starting at drawX, until the paragraph ends, a
     * newline that fits closes the line, or the width passes paragraphWidth. Example: width 100,
     * glyphs 30 wide, offset 0: the fourth character reaches 120, so the line ends at index 2 with
     * width 90 and wrap flag 1.
     */
    private static void getLineResult(ChapterModel chapterModel, String paragraphString, float currentFontSize, float[] lineInfo, float drawX, Paint paint, final int paragraphWidth, final float lineSpacingMultiplier) {
        float textSize = paint.getTextSize();
        int startIndex = (int) lineInfo[0];//每一行的起始位置

        for (int i = startIndex; i < paragraphString.length(); i++) {
            final String itemOfChar = String.valueOf(paragraphString.charAt(i));

            float itemOfCharWidth = 0;
            // A newline that still fits ends the line at itself without wrapping, recording the
            // width before it; one that does not fit is measured like any other character.
            if ("\n".equals(itemOfChar)) {//换行标记,结束行
                itemOfCharWidth = getTextWidth(paint, itemOfChar);
                if (drawX + itemOfCharWidth < paragraphWidth) {
                    lineInfo[1] = i;//end位置
                    lineInfo[3] = 0;//不换行
                    lineInfo[2] = drawX;//该行的的具体长度
                    break;
                }
            } else {
                itemOfCharWidth = getTextWidth(paint, itemOfChar);
            }

            lineInfo[1] = i;
            drawX = drawX + itemOfCharWidth;//宽度累加
            if (drawX > paragraphWidth) {//表示折断，要另起一行
                //恢复成上一个不需要换行的字符
                lineInfo[2] = drawX - itemOfCharWidth;//该行的具体长度
                lineInfo[3] = 1;//换行
                lineInfo[1] = i - 1;//回退,表示end

                // If the overflowing character is punctuation, the line gives up one more
                // character, which moves down with the mark so the next line does not open with
                // it.
                if (Punctuation.getInstance().isPunctuation(String.valueOf(paragraphString.charAt(i)))) {
                    lineInfo[1] = lineInfo[1] - 1;
                }

                break;
            }

            // The character fitted, so the line so far is recorded as unwrapped; if the paragraph
            // runs out, the line ends at its final index.
            lineInfo[3] = 0;
            lineInfo[2] = drawX;
            recoveryPaint(textSize, paint);
        }
    }

    /**
     * Reports whether any whole index from start through end is a key in pinyinList; a null list
     * gives false.
     */
    private static boolean isLineContainPinyin(float start, float end, JsonObject pinyinList) {
        boolean res = false;
        int start1 = (int) start;
        while (start1 <= end) {
            if (pinyinList != null && pinyinList.has(String.valueOf(start1))) {
                res = true;
                break;
            }
            start1++;
        }
        return res;
    }

    /**
     * Moves x right by the width of the two-character indent string at the paint's current size.
     */
    private static float drawRetract(float paintX, Paint paint) {
        paint.setColor(Color.TRANSPARENT);
        //恢复画笔
        paint.setColor(Color.BLACK);
        int itemOfRetractStringLength = getTextWidth(paint, "缩进");
        return paintX + itemOfRetractStringLength;
    }

    /**
     * 重置画笔状态
     *
     * @param textSize
     */
    private static void recoveryPaint(float textSize, Paint paint) {
        // Returns the paint to plain black upright text at the given size, so earlier style
        // changes do not alter later measurements.
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSkewX(0.0F);
        paint.setStrikeThruText(false);
        paint.setSubpixelText(false);
        paint.setUnderlineText(false);
    }

    /**
     * Sums each character's width rounded up: 10.2 and 10.6 give 11 + 11 = 22, and a null or empty
     * string gives 0.
     */
    private static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet = (int) (iRet + Math.ceil(widths[j]));
            }
        }

        return iRet;
    }

    /**
     * Writes the bitmap's pixel size into the rect's right and bottom, leaving left and top as
     * they were, and returns the same rect; a null bitmap leaves it unchanged.
     */
    public static RectF getImageRealRect(Bitmap bitmap, RectF rect) {
        if (bitmap != null) {
            rect.right = bitmap.getWidth();
            rect.bottom = bitmap.getHeight();
        }
        return rect;
    }

    /**
     * 格式化图片
     */
    public static RectF formatImageRect(float realWidth, float realHeight, float imageWidth, float imageHeight) {
        // Shrinks to fit the box while keeping the aspect ratio, width first and then height, and
        // never enlarges. Example: 800x600 into 400x400 gives 400x300, and 300x900 gives about
        // 133x400.
        if (realWidth > imageWidth) {
            realHeight = imageWidth / realWidth * realHeight;
            realWidth = imageWidth;

        }
        if (realHeight > imageHeight) {
            realWidth = imageHeight / realHeight * realWidth;
            realHeight = imageHeight;
        }

        return new RectF(0, 0, realWidth, realHeight);
    }

    private static float getHeadTextSize(float fontSize) {
        return fontSize;
    }


}
