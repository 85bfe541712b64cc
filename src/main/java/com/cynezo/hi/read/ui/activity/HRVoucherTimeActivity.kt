/*
 * Shows the membership plans in a three-column grid, tracks the chosen plan and payment channel
 * (Alipay or WeChat), and starts payment for that plan. The presenter is attached in initActivity
 * and asked for plans. It reports back through showVoucherInfo and the two pay-result callbacks,
 * and is detached in onDestroy. mLastSelected and selectVoucher together hold the current choice:
 * the index places the selection marker in the grid, and the model drives the price label and the
 * pay request. Both payment paths open PayStatusActivity with a pay_status flag, and a retry event
 * from that page clicks the pay button here again.
 */
package com.cynezo.hi.read.ui.activity

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.pay.alipay.AliPayTools
import com.hi.commonlib.pay.wechat.OnRequestListener
import com.hi.commonlib.pay.wechat.WechatPayModel
import com.hi.commonlib.pay.wechat.WechatPayTools
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ToastUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.contract.VoucherTimeContract
import com.cynezo.hi.read.entity.PayModel
import com.cynezo.hi.read.entity.PayResultWechatModel
import com.cynezo.hi.read.presenter.HRVoucherTimePresenter
import com.cynezo.hi.read.ui.adapter.HRPayTimeAdapter

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HRVoucherTimeActivity : BaseActivity(), VoucherTimeContract.View {
    private val mPresenter: VoucherTimeContract.Presenter by lazy { HRVoucherTimePresenter() }
    /**
     * Grid index whose iv_pay_selected marker is shown; -1 means none, and it becomes 0 once plans
     * load.
     */
    private var mLastSelected = -1  //上一次选中的位置
    /**
     * Plan the pay button charges; it stays null until plans arrive, and while it is null the
     * button only shows a toast.
     */
    private var selectVoucher: PayModel? = null

    override fun initActivity() {
        findViewById<TextView>(R.id.tv_common_green_title).text = "会员中心"
        findViewById<ImageView>(R.id.iv_title_back).visibility = View.VISIBLE
        mPresenter.attachView(this)
        findViewById<RecyclerView>(R.id.rv_voucher_list).layoutManager = GridLayoutManager(this, 3)
        //返回
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
        //立即开通选中的套餐
        findViewById<TextView>(R.id.tv_voucher_btn).setOnClickListener {
            //没有选择开通方式
            if (selectVoucher == null) {
                ToastUtil.showShortToast("请选择开通方式，再支付！")
                return@setOnClickListener
            }
            //支付宝
            if (findViewById<ImageView>(R.id.img_alipay).isSelected) {
                // The lyt_alipay and lyt_wechat listeners below keep the two channel images
                // mutually exclusive, so at most one of these requests is sent per click.
                mPresenter?.payByAlipay(selectVoucher!!.mode_id)
            }
            //微信
            if (findViewById<ImageView>(R.id.img_wechat).isSelected) {
                mPresenter?.payByWechat(selectVoucher!!.mode_id)
            }

        }
        //切换支付宝和微信的选中状态，默认选中支付宝
        findViewById<ImageView>(R.id.img_alipay).isSelected = true
        // Alipay is preselected just above so the pay button works before the user picks a
        // channel; without that neither branch would run.
        findViewById<LinearLayout>(R.id.lyt_alipay).setOnClickListener {
            findViewById<ImageView>(R.id.img_alipay).isSelected = true
            findViewById<ImageView>(R.id.img_wechat).isSelected = false
        }
        findViewById<LinearLayout>(R.id.lyt_wechat).setOnClickListener {
            findViewById<ImageView>(R.id.img_wechat).isSelected = true
            findViewById<ImageView>(R.id.img_alipay).isSelected = false
        }
        //获取套餐信息
        mPresenter.getVoucherInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: Message) {
        // PayStatusActivity posts what = 24 when its button is tapped after a failed payment;
        // performClick reruns the pay-button listener with the plan and channel still selected
        // here.
        if (message.what == 24) {
            findViewById<TextView>(R.id.tv_voucher_btn).performClick()
        }
    }

    /*返回：选择套餐*/
    override fun showVoucherInfo(voucherInfo: List<PayModel>) {
        // An empty list sets no adapter, leaves the price label as it is and keeps selectVoucher
        // null.
        if (voucherInfo.isNotEmpty()) {
            val hrPayAdapter = HRPayTimeAdapter(voucherInfo)
            findViewById<RecyclerView>(R.id.rv_voucher_list).adapter = hrPayAdapter
            //屏幕渲染完成后，设置默认选择第一个套餐
            findViewById<RecyclerView>(R.id.rv_voucher_list).viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        // Runs after the first layout, when item views exist; by then
                        // defaultVoucherTimeSelect below has set mLastSelected to 0, so the first
                        // plan's marker is shown. Removing the listener first limits this to a
                        // single run.
                        override fun onGlobalLayout() {
                            findViewById<RecyclerView>(R.id.rv_voucher_list).viewTreeObserver
                                    .removeOnGlobalLayoutListener(this)
                            hrPayAdapter.getViewByPosition(findViewById(R.id.rv_voucher_list), mLastSelected, R.id.iv_pay_selected)?.visibility = View.VISIBLE
                        }
                    })
            //默认选择第一个
            defaultVoucherTimeSelect(voucherInfo[0])
            //选择
            hrPayAdapter.setOnItemClickListener { adapter, _, position ->
                //隐藏上次选中; a tap on the selected plan keeps its marker
                if (mLastSelected != position) {
                    // The old marker is hidden only when the tap moves the selection, because on a
                    // repeat tap the old and new markers are the same view.
                    hrPayAdapter.getViewByPosition(findViewById(R.id.rv_voucher_list), mLastSelected, R.id.iv_pay_selected)?.visibility = View.GONE
                }
                //新的选中
                val newSelected = hrPayAdapter.getViewByPosition(findViewById(R.id.rv_voucher_list), position, R.id.iv_pay_selected)
                //显示新的选中
                if (mLastSelected != position && newSelected != null) {
                    // If no view comes back for the position, the marker is not shown, but the
                    // selection and price still change below.
                    newSelected.visibility = View.VISIBLE
                }
                // Example: tapping plan 2 while plan 0 is selected hides marker 0, shows marker 2,
                // sets mLastSelected to 2 and shows voucherInfo[2].price.
                mLastSelected = position
                showVoucherTimePrice(voucherInfo[position])
            }
        }
    }

    /*返回：支付宝支付返回参数*/
    override fun showPayByAlipayResult(responseBody: ResponseBody) {
        var signStr = responseBody.string()
        // string() reads the whole body; substring(1, length - 1) below would throw on a body
        // shorter than two characters.
        if (signStr.length < 2){
            return
        }
        //去除首尾字符
        signStr = signStr.substring(1,signStr.length-1)
        // The first and last characters are dropped before the string goes to AliPayTools, so a
        // 5-character body keeps its middle 3.
        AliPayTools.aliPay(this, signStr, object : OnRequestListener {
            override fun onSuccess(message: String) {
                val bundle = Bundle()
                bundle.putBoolean("pay_status", true)
                switchPageTo(this@HRVoucherTimeActivity, PayStatusActivity::class.java, bundle)
            }

            override fun onError(message: String) {
                // An error of "6001" only shows a cancel toast and stays on this page; any other
                // error opens the status page with pay_status false, where the user can trigger a
                // retry.
                if (message == "6001") {
                    ToastUtil.showShortToast("支付取消")
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("pay_status", false)
                    switchPageTo(this@HRVoucherTimeActivity, PayStatusActivity::class.java, bundle)
                }
            }

        })
    }

    /*返回：微信支付返回参数*/
    override fun showPayByWechatResult(model: PayResultWechatModel) {
        //支付参数
        val payModel = WechatPayModel(
                model.appid,
                model.partnerid,
                model.prepayid,
                model.packageX,
                model.noncestr,
                model.timestamp,
                model.sign
        )
        //微信支付
        WechatPayTools.doWXPay(this, model.appid, payModel, object : OnRequestListener {
            // Same handling as the Alipay callbacks: success opens the status page with pay_status
            // true.
            override fun onSuccess(result: String) {
                val bundle = Bundle()
                bundle.putBoolean("pay_status", true)
                switchPageTo(this@HRVoucherTimeActivity, PayStatusActivity::class.java, bundle)
            }

            override fun onError(error: String) {
                // Same "6001" check as the Alipay path, applied to the WeChat error string.
                if (error == "6001") {
                    ToastUtil.showShortToast("支付取消")
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("pay_status", false)
                    switchPageTo(this@HRVoucherTimeActivity, PayStatusActivity::class.java, bundle)
                }
            }

        })

    }

    /*显示套餐价格*/
    private fun showVoucherTimePrice(payMode: PayModel?) {
        // A non-null plan enables paying and becomes the selection; null disables the button,
        // clears both selection fields and shows a 0.00 price.
        if (payMode != null) {
            findViewById<TextView>(R.id.tv_voucher_btn).isEnabled = true

            this@HRVoucherTimeActivity.selectVoucher = payMode

            findViewById<TextView>(R.id.tv_voucher_count).text = getString(R.string.yuan_price, payMode.price)
        } else {
            findViewById<TextView>(R.id.tv_voucher_btn).isEnabled = false
            mLastSelected = -1
            selectVoucher = null
            findViewById<TextView>(R.id.tv_voucher_count).text = getString(R.string.yuan_price, "0.00")
        }
    }

    /*默认第一个*/
    private fun defaultVoucherTimeSelect(payMode: PayModel?) {
        // Sets index 0 before the global-layout listener runs, which is what lets that listener
        // mark the first plan.
        mLastSelected = 0
        showVoucherTimePrice(payMode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initActivity.
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_voucher_time
    }

    override fun isOpenEventBus(): Boolean {
        return true
    }

}
