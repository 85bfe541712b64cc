/*
 * Holds the reader settings in SPUtil preferences under fixed string keys, and reading progress in
 * DBManager tables. Font size is stored as a small progress step and is turned into pixels as that
 * step plus 12 sp. The night flag "isNight" takes priority over the saved theme. The default
 * background is kept only in memory and applies only while no theme has been saved.
 */
package com.cynezo.hireader.common

import android.text.TextUtils
import com.hi.commonlib.db.BookProgressTable
import com.hi.commonlib.db.DBManager
import com.hi.commonlib.entity.PageToc
import com.hi.commonlib.utils.SPUtil
import com.hi.commonlib.utils.ScreenUtil

object SettingManager {
    /**
     * 更新章节目录
     */
    const val CHAPTER_UPDATE_CODE = 0
    /**
     * Progress 4 gives 4 + 12 = 16 sp as the default font size.
     */
    private var DEFAULT_FONT_PROGRESS = 4
    const val AD_READER_MODE = true
    const val DEFAULT_READ_FAVOUR_WOMAN_CHANNEL_SETTING = 406
    const val DEFAULT_READ_FAVOUR_MAN_CHANNEL_SETTING = 407
    private var defaultBackground = 3

    /**
     * 阅读器字体 Progress
     *
     * @param fontSize
     */

    @JvmStatic
    fun saveFontProgress(fontSize: Int) {
        SPUtil.putInt("font_size", fontSize)
    }

    /**
     * 获取阅读器字体大小
     *
     * @return
     */
    @JvmStatic
    fun getReadFontSize(): Int {
        // The sp-to-pixel result is truncated by toInt, and fractions are dropped.
        return ScreenUtil.spToPx(SPUtil.getInt("font_size", DEFAULT_FONT_PROGRESS) + 12f).toInt();
    }

    @JvmStatic
    fun getReadFontSize(progress: Int): Int {
        // Used to preview a step before saving it; step 10 gives 22 sp.
        return ScreenUtil.spToPx(progress + 12f).toInt();
    }

    /**
     * 获取阅读器字体进度
     *
     * @return
     */
    @JvmStatic
    fun getReadFontProgress(): Int {
        return SPUtil.getInt("font_size", DEFAULT_FONT_PROGRESS)
    }

    fun getReadBrightness(): Int {
        // The saved percent, or the system brightness (0-255) as a percent until one is saved.
        return SPUtil.getInt(lightnessKey, ScreenUtil.getScreenBrightness() * 100 / 255)
    }

    fun saveReadBrightness(percent: Int) {
        var percent = percent
        // Only the upper bound is clamped: 150 is stored as 100, and lower values are stored
        // unchanged.
        if (percent > 100) {
            percent = 100
        }
        SPUtil.putInt(lightnessKey, percent)
    }

    private val lightnessKey: String
        private get() {
            return "readLightness"
        }

    /**
     * 设置阅读进度
     *
     * @param readPos
     */
    @Synchronized
    fun saveReadProgress(
        readPos: PageToc.PagesBean?,
        bookId: String,
        fontSize: Int
    ) {
        // A null readPos makes both safe calls null, and isEmpty is true for null, so nothing is
        // saved without a chapter and paragraph id. @Synchronized serialises concurrent saves on
        // the SettingManager lock.
        if(TextUtils.isEmpty(readPos?.chapterId) || TextUtils.isEmpty(readPos?.paragraphId)){
            return
        }
        DBManager.addOrUpdateBookProgress(readPos,bookId,fontSize)
    }

    /**
     * 获取当前书籍的阅读进度
     *
     * @param bookId
     * @return
     */
    @JvmStatic
    fun getReadProgress(bookId: String): BookProgressTable? {
        return DBManager.queryProgressById(bookId)
    }

    fun removeReadProgress(bookId:String){
        //TODO

    }

    /**
     * 保存阅读背景
     *
     * @param theme
     */

    @JvmStatic
    fun saveReadTheme(theme: Int) {
        SPUtil.putInt("readTheme", theme)
    }

    /**
     * 获取阅读背景
     *
     * @return
     */
    @JvmStatic
    fun getReadTheme(): Int {
        // In night mode this returns 5 whatever theme was saved, and the saved "readTheme" is
        // kept. Turning night mode off therefore brings the saved theme back.
        if(SPUtil.getBoolean("isNight", false)){
            return 5
        }else {
            return SPUtil.getInt("readTheme", defaultBackground)
        }
    }

    /**
     * This is not persisted, so it must be set again in each process before getReadTheme. It has
     * no effect once a theme has been saved.
     */
    fun setDefaultBackground(defaultBk: Int) {
        defaultBackground = defaultBk
    }

    /**
     * 保存音量键翻页
     *
     * @param enable
     */
    fun saveVolumeFlipEnable(enable: Boolean) {
        SPUtil.putBoolean("volumeFlip", enable)
    }

    /**
     * 音量键翻页是否开启
     *
     * @return
     */
    fun isVolumeFlipEnable(): Boolean {
        // Volume-key paging counts as on until the user saves a choice.
        return SPUtil.getBoolean("volumeFlip", true)
    }

    fun saveAutoBrightness(enable: Boolean) {
        SPUtil.putBoolean("autoBrightness", enable)
    }

    fun isAutoBrightness(): Boolean {
        return SPUtil.getBoolean("autoBrightness", false)
    }

    /**
     * 保存
     */
    fun saveUserChooseSex(sex: String) {
        SPUtil.putString("userChooseSex", sex)
    }

    fun isNoneCover(): Boolean {
        return SPUtil.getBoolean("isNoneCover", false)
    }

    fun saveNoneCover(isNoneCover: Boolean) {
        SPUtil.putBoolean("isNoneCover", isNoneCover)
    }

    @JvmStatic
    fun getReadMode(): Boolean {
        // Reads the same "isNight" key that getReadTheme checks.
        return SPUtil.getBoolean("isNight", false)
    }

    @JvmStatic
    fun setReadMode(isNight: Boolean) {
        SPUtil.putBoolean("isNight", isNight)
    }

    @JvmStatic
    fun getReadFavourSetting(): Int {
        // Until one is saved, this falls back to the woman-channel id 406, the same default as the
        // selected channel.
        return SPUtil.getInt("read_favour_setting", DEFAULT_READ_FAVOUR_WOMAN_CHANNEL_SETTING)
    }

    @JvmStatic
    fun setReadFavourSetting(settingId: Int) {
        SPUtil.putInt("read_favour_setting", settingId)
    }

    @JvmStatic
    fun getCurrentSelectChannel(): Int {
        return SPUtil.getInt("current_selected_channel", DEFAULT_READ_FAVOUR_WOMAN_CHANNEL_SETTING)
    }

    @JvmStatic
    fun setCurrentSelectChannel(channelId: Int) {
        SPUtil.putInt("current_selected_channel", channelId)
    }


    const val TOOLBAR_DURATION = 180L
    /**
     * With the +12 offset, the largest step gives 22 sp.
     */
    const val FONT_PROGRESS_MAX = 10
}
