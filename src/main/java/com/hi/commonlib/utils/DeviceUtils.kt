/*
 * Device identity and info helpers; each returns an empty string or a fallback value, rather than
 * null, when the system supplies nothing.
 */
package com.hi.commonlib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import com.hi.commonlib.BaseApplication
import java.net.NetworkInterface
import java.util.UUID

object DeviceUtils {
    fun getDefaultUserAgent(): String = System.getProperty("http.agent") ?: "Android"

    /** 设备 id：ANDROID_ID，取不到时用首次生成并保存的 UUID */
    fun getDeviceId(): String = getAndroidID(BaseApplication.appContext).ifEmpty { null } ?: SPUtil.getString("device_id")
            ?: UUID.randomUUID().toString().also { SPUtil.putString("device_id", it) }

    fun getMachineHardwareAddress(): String = try {
        // Takes the first interface that reports a hardware address and prints each byte as two
        // lowercase hex digits joined by colons, e.g. bytes 0x0a, 0x1b give "0a:1b"; no interfaces
        // or any exception yields an empty string.
        NetworkInterface.getNetworkInterfaces()?.toList()?.mapNotNull { it.hardwareAddress }?.firstOrNull()
                ?.joinToString(":") { "%02x".format(it) } ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * Without the phone-state permission deviceId throws SecurityException, which is caught and
     * turned into an empty string.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId ?: ""
    } catch (e: Exception) {
        ""
    }

    @SuppressLint("HardwareIds")
    fun getAndroidID(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
