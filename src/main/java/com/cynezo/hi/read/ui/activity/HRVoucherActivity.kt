/*
 * Runs the recharge screen. It asks the presenter for recharge options and shows them in a
 * three-column grid. It tracks one selected option through selectVoucher and mLastSelected, which
 * item taps and showVoucherPrice update together. The pay button sends that option's mode_id to
 * the presenter by Alipay or WeChat, and the presenter calls back one of the show methods. Both
 * pay callbacks open PayStatusActivity with a pay_status boolean unless the error is "6001". The
 * presenter is attached in initActivity and detached in onDestroy.
 */
package com.cynezo.hi.read.ui.activity

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewTreeObserver

import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.pay.alipay.AliPayTools
import com.hi.commonlib.pay.wechat.OnRequestListener
import com.hi.commonlib.pay.wechat.WechatPayModel
import com.hi.commonlib.pay.wechat.WechatPayTools
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.VoucherContract
import com.cynezo.hi.read.entity.PayModel
import com.cynezo.hi.read.entity.PayResultWechatModel
import com.cynezo.hi.read.presenter.HRVoucherPresenter
import com.cynezo.hi.read.ui.adapter.HRPayAdapter

import kotlinx.android.synthetic.main.activity_voucher.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HRVoucherActivity : BaseActivity(), VoucherContract.View {

    /**
     * Created on first use, which is the attachView call in initActivity.
     */
    private val mPresenter: VoucherContract.Presenter by lazy { HRVoucherPresenter() }

    // 用于保存选中的充值信息
    private var selectVoucher: PayModel? = null

    // 上一次选择的充值项
    private var mLastSelected = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_voucher
    }

    override fun isOpenEventBus(): Boolean {
        return true
    }

    override fun initActivity() {

        // getStringExtra returns null when the extra is absent, and the balance text is then set
        // to null.
        val coinCount = intent.getStringExtra("coin_count")

        // 设置标题
        tv_common_green_title.text = "充值"
        iv_title_back.visibility = View.VISIBLE

        // Attached before getVoucherInfo at the end of this method, so the result has a view to
        // call back.
        mPresenter.attachView(this)

        // 充值选项按三列显示
        rv_voucher_list.layoutManager = GridLayoutManager(this, 3)

        // 显示金币数量
        tv_account_balance.text = coinCount

        // 返回按钮事件处理
        iv_title_back.setOnClickListener { finish() }

        // Until showVoucherInfo picks an item, selectVoucher is null and a tap only shows the
        // toast. Alipay is selected by default and the two layout listeners always switch both
        // images together, so exactly one of the two checks below passes per tap.
        tv_voucher_btn.setOnClickListener {
            if (selectVoucher == null) {
                ToastUtil.showShortToast("请选择支付金额，再支付！")
            } else {
                // 点击支付按钮选择支付宝
                if (img_alipay.isSelected) {
                    mPresenter.payByAlipay(selectVoucher!!.mode_id)
                }
                // 点击支付按钮选择微信
                if (img_wechat.isSelected) {
                    mPresenter.payByWechat(selectVoucher!!.mode_id)
                }
            }
        }

        // 默认选择支付宝
        img_alipay.isSelected = true

        // 选择支付宝的事件
        lyt_alipay.setOnClickListener {
            img_alipay.isSelected = true
            img_wechat.isSelected = false
        }

        // 选择微信的事件
        lyt_wechat.setOnClickListener {
            img_wechat.isSelected = true
            img_alipay.isSelected = false
        }

        // 获取充值选项列表
        mPresenter.getVoucherInfo()
    }

    // EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: Message) {
        // A posted Message whose what is 24 replays the pay button's click, so it takes the same
        // null check and payment choice as a real tap.
        if (message.what == 24) {
            // 模拟点击事件
            tv_voucher_btn.performClick()
        }
    }

    /**
     * 显示充值选项界面
     */
    override fun showVoucherInfo(voucherInfo: List<PayModel>) {
        // An empty list sets no adapter and leaves selectVoucher null.
        if (voucherInfo.isNotEmpty()) {
            val adapter = HRPayAdapter(voucherInfo)
            rv_voucher_list.adapter = adapter

            // Item views exist only after layout, so the marker for mLastSelected is shown in the
            // first layout pass. mLastSelected is already 0 by then, because defaultVoucherSelect
            // runs synchronously below.
            rv_voucher_list.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // 防止调用多次
                    rv_voucher_list.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // 布局完成后显示当前选中项的标记
                    val defaultSelect = adapter.getViewByPosition(rv_voucher_list, mLastSelected, R.id.iv_pay_selected)
                    // The view may be null when the position is not bound, hence the safe call.
                    defaultSelect?.visibility = View.VISIBLE
                }
            })

            // 设置默认选中状态
            defaultVoucherSelect(voucherInfo[0])

            // Example: item 0 is selected and item 2 is tapped, so the marker on 0 is hidden, the
            // marker on 2 is shown, mLastSelected becomes 2 and item 2's price is shown. Tapping 2
            // again skips both branches and only refreshes the price.
            adapter.setOnItemClickListener { _, _, position ->

                val lastSelect = adapter.getViewByPosition(rv_voucher_list, mLastSelected, R.id.iv_pay_selected)
                val currentSelect = adapter.getViewByPosition(rv_voucher_list, position, R.id.iv_pay_selected)

                // 隐藏掉上次的选择; a tap on the selected item keeps its marker
                if (mLastSelected != position) {
                    lastSelect?.visibility = View.GONE
                }

                // 将当前项选中
                if (mLastSelected != position) {
                    currentSelect?.visibility = View.VISIBLE
                }

                // 存储本次选择
                mLastSelected = position

                // 显示选中的充值价格
                showVoucherPrice(voucherInfo[position])
            }
        }
    }

    /**
     * 处理支付宝充值结果
     */
    override fun showPayByAlipayResult(responseBody: ResponseBody) {
        // 去掉多余的引号 ""
        var orderStr = responseBody.string()

        // A body shorter than two characters cannot hold the surrounding quotes, so it returns
        // without starting payment or showing any message.
        if (orderStr.length < 2) {
            return
        }

        // Example: the body "abc" with its quotes (5 characters) becomes abc through substring(1,
        // 4).
        orderStr = orderStr.substring(1, orderStr.length - 1)

        AliPayTools.aliPay(this, orderStr, object : OnRequestListener {
            override fun onSuccess(data: String) {
                val bundle = Bundle()
                bundle.putBoolean("pay_status", true)
                switchPageTo(this@HRVoucherActivity, PayStatusActivity::class.java, bundle)
            }

            override fun onError(error: String) {
                // "6001" only shows a cancel toast and keeps this screen. Any other error opens
                // the status page with pay_status false.
                if (error == "6001") {
                    ToastUtil.showShortToast("支付取消")
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("pay_status", false)
                    switchPageTo(this@HRVoucherActivity, PayStatusActivity::class.java, bundle)
                }
            }
        })
    }

    /**
     * 处理微信充值结果
     */

    override fun showPayByWechatResult(model: PayResultWechatModel) {
        // The presenter's fields are copied into the SDK model in constructor order, and appid is
        // also passed to doWXPay on its own.
        val payModel = WechatPayModel(model.appid, model.partnerid, model.prepayid, model.packageX,
                model.noncestr, model.timestamp, model.sign)

        WechatPayTools.doWXPay(this@HRVoucherActivity, model.appid, payModel, object : OnRequestListener {
            override fun onSuccess(data: String) {
                val bundle = Bundle()
                bundle.putBoolean("pay_status", true)
                switchPageTo(this@HRVoucherActivity, PayStatusActivity::class.java, bundle)
            }

            // Same mapping as the Alipay callback: "6001" shows a toast, and every other error
            // opens the failure page.
            override fun onError(error: String) {
                if (error == "6001") {
                    ToastUtil.showShortToast("支付取消")
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("pay_status", false)
                    switchPageTo(this@HRVoucherActivity, PayStatusActivity::class.java, bundle)
                }
            }
        })
    }

    /**
     * 显示充值价格
     */
    private fun showVoucherPrice(payMode: PayModel?) {
        // A non-null option enables the button, stores the selection and shows its price through
        // yuan_price. The null branch resets to no selection with the price "0.00".
        if (payMode != null) {
            tv_voucher_btn.isEnabled = true
            selectVoucher = payMode
            tv_voucher_count.text = getString(R.string.yuan_price, payMode.price)
        } else {
            tv_voucher_btn.isEnabled = false
            mLastSelected = -1
            selectVoucher = null
            tv_voucher_count.text = getString(R.string.yuan_price, "0.00")
        }
    }

    /**
     * 显示默认情况下的充值项选中状态
     */
    private fun defaultVoucherSelect(payMode: PayModel) {
        // Index 0 matches the item showVoucherInfo passes in. Its marker is drawn later by the
        // layout listener.
        mLastSelected = 0
        showVoucherPrice(payMode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initActivity.
        mPresenter.detachView()
    }
}
