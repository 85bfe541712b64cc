/*
 * Sends the user to a screen where this app's permissions can be changed, trying a chain of
 * vendor-specific permission editors before the standard app details page. Each goto method starts
 * one activity, and if startActivity throws, it falls through to the next method, ending with the
 * app details intent. showPermissionsDialog puts a dialog in front of this chain, with text chosen
 * by a request code, and its button starts the chain. Every call goes through the held activity,
 * so that activity must still be able to start activities.
 */
package com.hi.commonlib.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.TextView

import com.hi.commonlib.R

class PermissionSettingUtil(val activity: Activity) {

    /**
     * 跳转到小米的权限管理页面，失败时依次尝试魅族、华为的权限管理页面
     */
    fun gotoPermission() {
        try {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            // An explicit component makes startActivity throw when that package's activity is
            // absent, and that exception is what triggers the fallback.
            intent.component = ComponentName("com.miui.securitycenter",
                                             "com.miui.permcenter.permissions.PermissionsEditorActivity")
            intent.putExtra("extra_pkgname", activity.packageName)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            gotoMeizuPermission()
        }
    }

    /**
     * 跳转到魅族的权限管理系统
     */
    fun gotoMeizuPermission() {
        try {
            val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("packageName", "com.hi.commonlib")
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            gotoHuaweiPermission()
        }

    }

    /**
     * 华为的权限管理页面
     */
    fun gotoHuaweiPermission() {
        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val comp = ComponentName("com.huawei.systemmanager",
                                     "com.huawei.permissionmanager.ui.MainActivity")//华为权限管理
            intent.component = comp
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // The final fallback is outside any try, so an exception here reaches the caller.
            activity.startActivity(getAppDetailSettingIntent())
        }

    }


    /**
     * Opens the general system settings screen rather than this app's own page.
     */
    fun gotoSettingPage() {
        val intent = Intent()
        intent.action = "android.settings.SETTINGS"
        activity.startActivity(intent)
    }

    /**
     * 获取应用详情页面intent
     */
    fun getAppDetailSettingIntent(): Intent {
        val localIntent = Intent()
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The two conditions cover every SDK level, so exactly one branch fills the intent: level
        // 9 and up uses the details action with a package URI, and older levels name the settings
        // activity directly.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            localIntent.data = Uri.fromParts("package", activity.packageName, null)
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.action = Intent.ACTION_VIEW
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.packageName)
        }
        return localIntent
    }

    /**
     * 根据请求码设置提醒对话框，点击按钮跳转到权限设置页面。
     */
    fun showPermissionsDialog(requestCode: Int) {
        // The app's display label appears only in the storage message.
        val label = activity.applicationInfo.loadLabel(activity.packageManager)
        var dialogTitle = "权限申请"
        var dialogContent = "为了您能正常使用，需要您开启该项权限"
        // Codes other than 4, 2, 1 and 6 keep the generic title and text set above.
        when (requestCode) {

            4 -> {
                dialogTitle = "存储权限申请"
                dialogContent = "为了您能正常打开并使用$label，需要您开启存储权限"
            }

            2 -> {
                dialogTitle = "打开相机权限申请"
                dialogContent = "为了您能正常打开相机，进行拍照或者扫一扫等功能，需要您开启相机权限"
            }

            1 -> {
                dialogTitle = "打开相册权限申请"
                dialogContent = "为了您能正常打开相册，浏览相册图片并添加，需要您开启相册权限"
            }

            6 -> {
                dialogTitle = "录音权限申请"
                dialogContent = "为了您能正常使用录音功能，需要您开启录音权限"
            }

        }
        // Inflated without a parent because the dialog receives the view through setView.
        val view = LayoutInflater.from(activity).inflate(R.layout.permission_dialog_layout, null)
        val mTitle = view.findViewById<TextView>(R.id.permission_title)
        val mContent = view.findViewById<TextView>(R.id.permission_msg)
        val mRemindMsg = view.findViewById<TextView>(R.id.remind_msg)
        val mBtnHandle = view.findViewById<TextView>(R.id.btn_operate)
        mTitle.text = dialogTitle
        mContent.text = dialogContent
        mRemindMsg.text = "不开启将导致部分功能无法使用"
        val dialog = AlertDialog.Builder(activity).create()
        dialog.setView(view)
        // The button starts the permission chain and then dismisses the dialog; if the final
        // fallback throws, dismiss is not reached.
        mBtnHandle.setOnClickListener {
            gotoPermission()
            dialog.dismiss()
        }
        dialog.show()
    }
}
