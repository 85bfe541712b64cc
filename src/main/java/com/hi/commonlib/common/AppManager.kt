/*
 * Keeps a stack of live activities; callers add and remove them, and finishActivity finishes each
 * one whose class matches exactly.
 */
package com.hi.commonlib.common

import android.app.Activity
import java.util.Stack

/**
 * Activity 栈管理
 */
object AppManager {
    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    fun finishActivity(cls: Class<out Activity>) {
        activityStack.filter { it.javaClass == cls }.forEach { it.finish() }
    }
}
