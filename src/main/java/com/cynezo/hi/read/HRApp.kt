/*
 * Initialises Bugly crash reporting and upgrade checks when the application starts. initBugly
 * reads the current process name from /proc so that crash uploads are enabled only when that name
 * equals the package name. It also registers HRMainActivity as a screen allowed to show the
 * upgrade page.
 */
package com.cynezo.hi.read

import android.text.TextUtils
import com.hi.commonlib.BaseApplication
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.cynezo.hi.read.ui.activity.HRMainActivity
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException


class HRApp : BaseApplication() {
    override fun onCreate() {
        super.onCreate()

      initBugly();

    }







    private fun initBugly() {
        val context = applicationContext
        // 获取当前包名
        val packageName = context.packageName
        // 获取当前进程名，仅在主进程上报
        val processName = getProcessName(android.os.Process.myPid())
        val strategy = CrashReport.UserStrategy(context)
        // If the name cannot be read, a null still counts as the main process, so reporting stays
        // on.
        strategy.isUploadProcess = processName == null || processName == packageName
        Beta.canShowUpgradeActs.add(HRMainActivity::class.java) //升级页
        // 初始化Bugly
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false, strategy)
    }

    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            // cmdline can end in NUL padding, and trimming characters at or below space strips it.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        // Reached only after an exception, and the caller then treats this null as the main
        // process.
        return null
    }


}
