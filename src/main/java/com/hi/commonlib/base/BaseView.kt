/*
 * Minimal view contract BasePresenter requires: show and hide loading.
 */
package com.hi.commonlib.base

interface BaseView {
    fun showLoading()
    fun dismissLoading()
}
