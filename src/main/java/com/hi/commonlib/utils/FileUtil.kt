/*
 * Helpers for app-private directories and bitmap bytes.
 */
package com.hi.commonlib.utils

import android.graphics.Bitmap
import com.hi.commonlib.BaseApplication
import java.io.ByteArrayOutputStream
import java.io.File

object FileUtil {
    /** 创建应用文件目录（缓存、图片） */
    fun initFileDir() {
        File(BaseApplication.appContext.filesDir, "cache").mkdirs()
        File(BaseApplication.appContext.filesDir, "image").mkdirs()
    }

    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // Recycling happens only after compressing, and it leaves the caller's bitmap unusable.
        if (needRecycle) {
            bmp.recycle()
        }
        return output.toByteArray()
    }
}
