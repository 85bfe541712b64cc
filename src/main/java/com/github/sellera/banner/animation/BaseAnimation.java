/*
 * Declares a single method that supplies the animators to run for a given view.
 */
package com.github.sellera.banner.animation;

import android.animation.Animator;
import android.view.View;

/**
 * 翻页动画基类
 */

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
