/*
 * Maps reader theme ids to looks: a drawable resource for a view, a full-screen solid bitmap, the
 * list of selectable themes and a pinyin text color. Each mapping sends an unknown id to the same
 * result as NORMAL. That covers an id no constant uses, such as 3. getThemePinYinColor reads the
 * current theme from SettingManager, so night mode applies there too.
 */
package com.cynezo.hi.read.common

import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import com.hi.commonlib.BaseApplication
import com.hi.commonlib.utils.ScreenUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.ReadTheme
import kotlin.jvm.JvmStatic

/*
 * 说明: 主题变更管理类
 */
object ThemeManager {

    const val NORMAL: Int = 0
    const val YELLOW: Int = 1
    const val GREEN: Int = 2
    const val GRAY: Int = 4
    const val NIGHT = 5

    /**
     * 设置阅读主题
     */
    fun setReaderTheme(theme: Int, view: View) {
        when (theme) {
            NORMAL -> view.setBackgroundResource(R.drawable.theme_white_bg_rect)
            YELLOW -> view.setBackgroundResource(R.drawable.theme_yellow_bg_rect)
            GRAY -> view.setBackgroundResource(R.drawable.theme_gray_bg_rect)
            GREEN -> view.setBackgroundResource(R.drawable.theme_green_bg_rect)
            NIGHT -> view.setBackgroundResource(R.drawable.theme_night_bg_rect)
            else -> view.setBackgroundResource(R.drawable.theme_white_bg_rect)
        }
    }

    /**
     * 获取阅读主题背景Bitmap
     */
    @JvmStatic
    fun getThemeDrawable(theme: Int): Bitmap {
        // Allocates a new screen-sized RGB_565 bitmap on every call and fills it with one solid
        // color; the caller owns the returned bitmap.
        val bitmap = Bitmap.createBitmap(ScreenUtil.screenWidth,
            ScreenUtil.screenHeight,
            Bitmap.Config.RGB_565)
        when (theme) {
            NIGHT -> bitmap.eraseColor(ContextCompat.getColor(BaseApplication.appContext,
                R.color.read_theme_night))
            YELLOW -> bitmap.eraseColor(ContextCompat.getColor(BaseApplication.appContext,
                R.color.read_theme_yellow))
            GRAY -> bitmap.eraseColor(ContextCompat.getColor(BaseApplication.appContext,
                R.color.read_theme_gray))
            GREEN -> bitmap.eraseColor(ContextCompat.getColor(BaseApplication.appContext,
                R.color.read_theme_green))
            NORMAL -> bitmap.eraseColor(ContextCompat.getColor(BaseApplication.appContext,
                R.color.read_theme_white))
            else -> bitmap.eraseColor(ContextCompat.getColor(BaseApplication.appContext,
                R.color.read_theme_white))
        }
        return bitmap
    }

    /**
     * 获取阅读主题数据
     */
    fun getReaderThemeData(): MutableList<ReadTheme> {
        // The list follows this order, not numeric id order, so GRAY comes after GREEN.
        val themes = intArrayOf(NORMAL, YELLOW, GREEN, GRAY, NIGHT)
        val listData = ArrayList<ReadTheme>()
        for (theme in themes) {
            val rt = ReadTheme()
            rt.theme = theme
            listData.add(rt)
        }
        return listData
    }

    /**
     * 获取主题拼音颜色
     */
    fun getThemePinYinColor(): Int {
        return getPinYinColorByTheme(SettingManager.getReadTheme())
    }

    /**
     * 由Theme获取pinYinColor
     */
    @JvmStatic
    fun getPinYinColorByTheme(theme: Int): Int {
        // Starts at the NORMAL color so an unmatched theme keeps it; the chosen string is parsed
        // to a color int at the end.
        var pinYinColor = "#B2BDC4"
        when (theme) {
            NORMAL -> pinYinColor = "#B2BDC4"
            YELLOW -> pinYinColor = "#AB9D77"
            GREEN -> pinYinColor = "#7FA099"
            GRAY -> pinYinColor = "#78727B"
            NIGHT -> pinYinColor = "#3B3E42"
        }
        return Color.parseColor(pinYinColor)
    }
}
