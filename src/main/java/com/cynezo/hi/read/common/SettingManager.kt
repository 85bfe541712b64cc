/*
 * Keeps reader preferences in SPUtil key-value storage and reading progress in Realm through
 * DBManager. Getters fall back to defaults when nothing is saved, so a value written by a save or
 * set method is what the matching getter returns next. Theme lookup checks the night flag first,
 * so night mode overrides any saved theme.
 */
package com.cynezo.hi.read.common

import android.text.TextUtils
import com.hi.commonlib.utils.SPUtil
import com.hi.commonlib.utils.ScreenUtil
import com.cynezo.hi.read.db.DBManager
import com.cynezo.hi.read.db.HRBookProgressTable
import com.cynezo.hi.read.entity.PageToc
import io.realm.Realm
import kotlin.jvm.JvmStatic

object SettingManager {
    const val CHAPTER_UPDATE_CODE: Int = 0
    const val AD_READER_MODE = true
    const val HAS_USER_PUSH_ALIAS: Boolean = false
    const val DEFAULT_READ_FAVOUR_WOMAN_CHANNEL_SETTING = 406
    const val DEFAULT_READ_FAVOUR_MAN_CHANNEL_SETTING = 407
    // 字号的进度条最大值
    const val FONT_PROGRESS_MAX = 10
    const val TOOLBAR_DURATION = 3 * 60L
    /**
     * Fallback theme used by getReadTheme when none is saved; setDefaultBackground changes it only
     * in memory for this process.
     */
    private var defaultBackground = 3
    /**
     * Default slider position for font size; the size in sp is this progress plus 12.
     */
    private var DEFAULT_FONT_PROGRESS = 4


    @JvmStatic
    fun saveFontProgress(fontSize: Int) {
        SPUtil.putInt("font_size", fontSize)
    }

    @JvmStatic
    fun getReadFontSize(): Int {
        // Progress maps to sp as progress + 12, then to pixels; the default progress 4 gives 16
        // sp.
        return ScreenUtil.spToPx(
            SPUtil.getInt("font_size", DEFAULT_FONT_PROGRESS) + 12f).toInt()
    }

    @JvmStatic
    fun getReadFontSize(progress: Int): Int {
        return ScreenUtil.spToPx(progress + 12f).toInt()
    }

    @JvmStatic
    fun getReadFontProgress(): Int {
        return SPUtil.getInt("font_size", DEFAULT_FONT_PROGRESS)
    }

    fun getReadBrightness(): Int {
        // The saved percent, or the system brightness (0-255) as a percent until one is saved.
        return SPUtil.getInt(getLightnessKey(), ScreenUtil.getScreenBrightness() * 100 / 255)
    }

    fun saveReadBrightness(percent: Int) {
        // Values above 100 are stored as 100; smaller ones, negatives included, are kept as given.
        val value = if (percent > 100) 100 else percent
        SPUtil.putInt(getLightnessKey(), value)
    }

    /**
     * Synchronized on the object, so concurrent saves reach DBManager one at a time.
     */
    @Synchronized
    fun saveReadProgress(realm: Realm, readPos: PageToc.PagesBean?, bookId: String, fontSize: Int) {
        // A null position, or one lacking a chapter id or a paragraph id, is ignored, so no
        // partial progress is written.
        if (TextUtils.isEmpty(readPos?.chapterId) || TextUtils.isEmpty(readPos?.paragraphId)) {
            return
        }
        DBManager.addOrUpdateBookProgress(realm, readPos, bookId, fontSize)
    }

    fun removeReadProgress(bookId: String) {
    }

    @JvmStatic
    fun getReadProgress(realm: Realm, bookId: String): HRBookProgressTable? {
        return DBManager.queryProgressById(realm, bookId)
    }

    @JvmStatic
    fun saveReadTheme(theme: Int) {
        SPUtil.putInt("readTheme", theme)
    }

    @JvmStatic
    fun getReadTheme(): Int {
        // The night flag wins over the saved theme; with no theme saved, the current default
        // background is returned.
        return if (SPUtil.getBoolean("isNight", false)) {
            ThemeManager.NIGHT
        } else SPUtil.getInt("readTheme", defaultBackground)
    }

    fun setDefaultBackground(defaultBk: Int) {
        defaultBackground = defaultBk
    }

    fun saveVolumeFlipEnable(enable: Boolean) {
        SPUtil.putBoolean("volumeFlip", enable)
    }

    fun isVolumeFlipEnable(): Boolean {
        return SPUtil.getBoolean("volumeFlip", true)
    }

    fun saveAutoBrightness(enable: Boolean) {
        SPUtil.putBoolean("autoBrightness", enable)
    }

    fun isAutoBrightness(): Boolean {
        return SPUtil.getBoolean("autoBrightness", false)
    }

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
        return SPUtil.getBoolean("isNight", false)
    }

    @JvmStatic
    fun setReadMode(isNight: Boolean) {
        SPUtil.putBoolean("isNight", isNight)
    }

    @JvmStatic
    fun getReadFavourSetting(): Int {
        // Both the favour setting and the selected channel default to the woman channel id until
        // one is saved.
        return SPUtil.getInt("read_favour_setting", DEFAULT_READ_FAVOUR_WOMAN_CHANNEL_SETTING)
    }

    @JvmStatic
    fun setReadFavourSetting(settingId: Int) {
        SPUtil.putInt("read_favour_setting", settingId)
    }

    @JvmStatic
    fun getCurrentSelectChannel(): Int {
        return SPUtil.getInt("current_selected_channel",
            DEFAULT_READ_FAVOUR_WOMAN_CHANNEL_SETTING)
    }

    @JvmStatic
    fun setCurrentSelectChannel(channelId: Int) {
        SPUtil.putInt("current_selected_channel", channelId)
    }

    @JvmStatic
    fun hasUserPushAliasSet(userId: Int): Boolean {
        // The flag is stored per user under a key ending in the user id, e.g.
        // has_user_push_alias_42.
        return SPUtil.getBoolean("has_user_push_alias_" + userId, false)
    }

    @JvmStatic
    fun makeUserPushAliasSet(userId: Int, hasSet: Boolean) {
        SPUtil.putBoolean("has_user_push_alias_" + userId, hasSet)
    }

    private fun getLightnessKey(): String {
        return "readLightness"
    }
}
