/*
 * Kotlin helpers for RxJava and navigation. They collect disposables, push values into
 * BehaviorSubjects, log or debounce streams, and start activities by class, optionally with a
 * Bundle or finishing the caller.
 */
package com.hi.commonlib.rx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.orhanobut.logger.Logger

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

fun Disposable.disposeBy(disposeBag: CompositeDisposable): Boolean {
    // Returns the result of add, which is false when the bag was already disposed;
    // CompositeDisposable then disposes this instead.
    return disposeBag.add(this)
}

fun <T> BehaviorSubject<T>.new_(newValue: T) {
    onNext(newValue)
}

fun <T> Observable<T>.monitor(formatter: (T) -> String = { it.toString() }): Disposable {
    return subscribe {
        Logger.i(formatter(it))
    }
}

/**
 * A null default gives an empty subject, so subscribers get nothing until the first value;
 * Variable(0) first hands each subscriber 0.
 */
fun <T> Variable(defaultValue: T? = null) =
        defaultValue?.let { BehaviorSubject.createDefault<T>(it) } ?: BehaviorSubject.create<T>()

/**
 * Only onNext is forwarded; errors and completion of the source never reach the subject.
 */
fun <T> Observable<T>.bind(variable: BehaviorSubject<T>): Disposable {
    return subscribe {
        variable.new_(it)
    }
}

/**
 * Emits an item only after window ms pass without a newer one; with the default 5, items 2 ms
 * apart collapse to the last.
 */
fun <T> Observable<T>.nextTick(window: Int = 5): Observable<T> {
    return this.debounce(window.toLong(), TimeUnit.MILLISECONDS)
}
//提供Activity切换页面的方法, <? extends Activity>表示是Activity或者是Activity的子类

fun Activity.switchPageToWithFinish(clazz: Class<out Activity>) {
    val intent = Intent(this, clazz)
    startActivity(intent)
    // finish is called after startActivity, so the current page leaves the back stack once the new
    // one is launched.
    finish()
}

fun Activity.switchPageTo(clazz: Class<out Activity>) {
    val intent = Intent(this, clazz)
    startActivity(intent)
}

fun Activity.switchPageTo(clazz: Class<out Activity>, bundle: Bundle) {
    val intent = Intent(this, clazz)
    intent.putExtras(bundle)
    startActivity(intent)
}

fun switchPageTo(context: Context, clazz: Class<out Activity>) {
    context.startActivity(Intent(context, clazz))
}

fun switchPageTo(context: Context, clazz: Class<out Activity>, bundle: Bundle) {
    context.startActivity(Intent(context, clazz).putExtras(bundle))
}

/**
 * JvmName keeps this function's JVM signature from clashing with the extension above, which
 * compiles to the same static (Activity, Class) method.
 */
@JvmName("switchPageToWithFinishOf")
fun switchPageToWithFinish(activity: Activity, clazz: Class<out Activity>) = activity.switchPageToWithFinish(clazz)
