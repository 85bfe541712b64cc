/*
 * Display measurements and unit conversion from the application's display metrics, read fresh on
 * each access; getScreenBrightness falls back to 125 when the setting is missing.
 */
package com.hi.commonlib.utils

import android.content.Context
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import com.hi.commonlib.BaseApplication

class ScreenUtil {
    companion object {
        private val metrics get() = BaseApplication.appContext.resources.displayMetrics

        val screenWidth: Int get() = metrics.widthPixels

        val screenHeight: Int get() = metrics.heightPixels

        /**
         * Adds 0.5 before truncating so the result rounds, e.g. 10dp at density 2.75 gives 27.5,
         * which becomes 28.
         */
        @JvmStatic
        fun dpToPxInt(dp: Float): Int = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f).toInt()

        /**
         * Returns unrounded pixels, scaled by the user's font size setting.
         */
        @JvmStatic
        fun spToPx(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)

        /** 包含状态栏和导航栏的屏幕高度 */
        fun getSceenRealHeight(context: Context): Int {
            val dm = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(dm)
            return dm.heightPixels
        }

        /** 系统亮度 0-255 */
        fun getScreenBrightness(): Int =
                Settings.System.getInt(BaseApplication.appContext.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 125)
    }
}
