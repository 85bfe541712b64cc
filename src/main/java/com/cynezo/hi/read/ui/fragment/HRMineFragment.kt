/*
 * Shows the user's name, balances and membership state, and sends each menu row to its own screen.
 * The stored local user is shown at once, and every onResume asks the presenter for fresh data,
 * which comes back through showUserInfo and overwrites the same views. One onClick serves all rows
 * and picks the target screen by view id.
 */
package com.cynezo.hi.read.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hi.commonlib.base.BaseFragment
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ImageUtil
import com.hi.commonlib.utils.SecretUtil
import com.cynezo.hi.read.R
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.MineContract
import com.cynezo.hi.read.entity.User
import com.cynezo.hi.read.presenter.HRMinePresenter
import com.cynezo.hi.read.ui.activity.HRAboutHiActivity
import com.cynezo.hi.read.ui.activity.HRConsumeRecordActivity
import com.cynezo.hi.read.ui.activity.HRLoginActivity
import com.cynezo.hi.read.ui.activity.HRReadFavorSettingActivity
import com.cynezo.hi.read.ui.activity.HRVoucherActivity
import com.cynezo.hi.read.ui.activity.HRVoucherRecordActivity
import com.cynezo.hi.read.ui.activity.HRVoucherTimeActivity
import kotlinx.android.synthetic.main.fragment_mine.*
import java.text.SimpleDateFormat
import java.util.Locale

class HRMineFragment : BaseFragment(), View.OnClickListener, MineContract.View {

    private val mPresenter: MineContract.Presenter by lazy {
        HRMinePresenter()
    }

    override fun setContentId(): Int = R.layout.fragment_mine

    override fun initFragment() {
        initView()
        initListener()
    }

    private fun initView() {
        mPresenter.attachView(this)

        // The cached user fills the screen before the presenter replies. If there is no cached
        // user, the views keep their layout defaults until showUserInfo runs.
        UserManager.getLocalUser()?.let { showUserInfo(it) }

    }

    private fun initListener() {
        ll_coin_buy.setOnClickListener(this)
        ll_buy_record.setOnClickListener(this)
        ll_trade_record.setOnClickListener(this)
        ll_read_setting.setOnClickListener(this)
        ll_about_hi.setOnClickListener(this)
        tv_logout.setOnClickListener(this)
        lyt_vip_time.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        mPresenter.getUserInfo()
    }

    @SuppressLint("SetTextI18n")
    override fun showUserInfo(it: User) {
        tv_user_name.text = it.nick_name

        tv_book_coin_rest.text = it.balance.toString()

        txt_monthly_ticket.text = it.ticket_monthly.toString()
        //VIP

        if (SecretUtil.stamp() < it.balance_time){
            img_vip.isSelected = true
            txt_vip_dredge.visibility = View.GONE
            txt_vip_title.visibility = View.VISIBLE
            txt_vip_time.visibility = View.VISIBLE
        }else{
            img_vip.isSelected = false
            txt_vip_dredge.visibility = View.VISIBLE
            txt_vip_title.visibility = View.GONE
            txt_vip_time.visibility = View.GONE
        }


        // The expiry text is set in both branches, though it is only visible to members.
        // balance_time is multiplied by 1000 because SimpleDateFormat reads a number as
        // milliseconds, so the code treats balance_time as seconds.
        val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
        txt_vip_time.text = "于${sdf.format(it.balance_time*1000)}到期"

        ImageUtil.loadHeadImage(it.avatar, iv_user_avatar)
        // Only the tourist group gets the switch-account label, yet both labels lead to the same
        // login screen in onClick.
        if (it.group == "tourist") {
            tv_logout.text = "切换账号"
        } else {
            tv_logout.text = "退出登录"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lyt_vip_time -> {//会员日期
                activity?.switchPageTo(HRVoucherTimeActivity::class.java)
            }
            R.id.ll_coin_buy -> {//图书币充值
                val bundle = Bundle()
                // The recharge screen receives the balance as the text currently on screen, which
                // is whatever showUserInfo last wrote.
                bundle.putString("coin_count", tv_book_coin_rest.text.toString())
                activity?.switchPageTo(HRVoucherActivity::class.java, bundle)
            }
            R.id.ll_buy_record -> {//购买记录
                val intent = Intent(activity, HRVoucherRecordActivity::class.java)
                // The two record screens differ in their target activity and in the trade_type
                // extra they are started with.
                intent.putExtra("trade_type", "buy_coin")
                startActivity(intent)
            }
            R.id.ll_trade_record -> {//交易记录
                val intent = Intent(activity, HRConsumeRecordActivity::class.java)
                intent.putExtra("trade_type", "buy_book")
                startActivity(intent)
            }
            R.id.ll_read_setting -> {//阅读设置
                startActivity(Intent(activity, HRReadFavorSettingActivity::class.java))
            }
            R.id.ll_about_hi -> {//关于阅微
                startActivity(Intent(activity, HRAboutHiActivity::class.java))
            }
            R.id.tv_logout -> {//退出登录
                activity?.switchPageTo(HRLoginActivity::class.java)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detachView()
    }

}
