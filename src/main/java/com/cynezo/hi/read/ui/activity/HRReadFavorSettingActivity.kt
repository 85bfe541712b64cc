/*
 * Reading-preference screen: the presenter loads the options into a list, a tap sends the chosen
 * setting_id to the server, and only when the presenter reports success through changeReadFavor is
 * that id saved locally and the list fetched again.
 */
package com.cynezo.hi.read.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.hi.commonlib.base.BaseActivity
import com.cynezo.hi.read.R
import com.cynezo.hi.read.common.SettingManager
import com.cynezo.hi.read.contract.ReadFavorSettingContract
import com.cynezo.hi.read.entity.ReadFavor
import com.cynezo.hi.read.presenter.HRReadFavorSettingPresenter
import com.cynezo.hi.read.ui.adapter.ReadFavorAdapter
import kotlinx.android.synthetic.main.activity_read_favor_setting.*

/**
 * 阅读偏好设置
 */
class HRReadFavorSettingActivity : BaseActivity(), ReadFavorSettingContract.View {

    private val mPresenter: ReadFavorSettingContract.Presenter by lazy { HRReadFavorSettingPresenter() }

    // 用户点选的偏好，服务端设置成功后保存到本地
    private var mSelectedId = 0

    override fun initActivity() {
        mPresenter.attachView(this)
        tv_common_green_title.text = "阅读偏好"
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener { finish() }
        rv_read_favor.layoutManager = LinearLayoutManager(this)
        mPresenter.getReadFavor()
    }

    override fun showReadFavor(readFavorList: List<ReadFavor>) {
        // A new adapter is built on every load, including the reload after each change.
        val adapter = ReadFavorAdapter(this, readFavorList)
        adapter.setOnItemClickListener { _, _, position ->
            mSelectedId = readFavorList[position].setting_id.toInt()
            mPresenter.setReadFavor(mSelectedId)
        }
        rv_read_favor.adapter = adapter
    }

    override fun changeReadFavor() {
        // Saves the id captured at tap time, then asks the presenter for the list again.
        SettingManager.setReadFavourSetting(mSelectedId)
        mPresenter.getReadFavor()
    }

    override fun getLayoutId(): Int = R.layout.activity_read_favor_setting

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
