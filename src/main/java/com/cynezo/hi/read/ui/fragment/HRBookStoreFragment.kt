/*
 * Shows the book store's channels as swipeable pages with a tab indicator above them. initFragment
 * attaches the presenter, builds the indicator, then requests channels. The presenter delivers
 * them to showBookChannel, which orders them, creates one child fragment per channel, wires the
 * pager and refreshes the indicator. The indicator adapter reads the shared mNewChannels list.
 * Each page change stores the chosen channel id in SettingManager and posts it on the default
 * EventBus.
 */
package com.cynezo.hi.read.ui.fragment

import android.content.Context
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import com.hi.commonlib.base.BaseFragment
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.hi.read.R
import com.cynezo.hi.read.common.SettingManager
import com.cynezo.hi.read.contract.BookStoreContract
import com.cynezo.hi.read.entity.HRChannel
import com.cynezo.hi.read.presenter.HRBookStorePresenter
import com.cynezo.hi.read.ui.activity.HRSearchBookActivity
import com.cynezo.hi.read.ui.adapter.HRFragmentAdapter
import com.youth.banner.view.BannerViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.greenrobot.eventbus.EventBus

class HRBookStoreFragment : BaseFragment(), BookStoreContract.View, ViewPager.OnPageChangeListener {

    /**
     * Null until showBookChannel runs, so the indicator adapter reports zero tabs until then. Once
     * set, its order matches the pager's pages.
     */
    private var mNewChannels: List<HRChannel>? = null
    private val mPresenter by lazy { HRBookStorePresenter() }

    override fun setContentId(): Int = R.layout.fragment_bookstore

    /**
     * initView runs before getBookCityChannel so the indicator and its CommonNavigator already
     * exist when showBookChannel casts the navigator and refreshes it.
     */
    override fun initFragment() {
        mPresenter.attachView(this)
        initView()
        mPresenter.getBookCityChannel()
    }

    private fun initView() {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.scrollPivotX = 0.55f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = mNewChannels?.size ?: 0

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                // index is bounded by getCount, so it always falls inside mNewChannels.
                simplePagerTitleView.text = mNewChannels?.get(index)?.name
                simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.tab_channel_color_default)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.tab_channel_color_selected)
                simplePagerTitleView.textSize = 18f
                simplePagerTitleView.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Tapping a title moves the pager to the same index; that page change
                            // then triggers onPageSelected like a swipe does.
                            view!!.findViewById<BannerViewPager>(R.id.vp_pager).currentItem = index
                        }
                    }
                )
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth set below instead of
                // stretching it to the title's width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.yOffset = UIUtil.dip2px(context, 0.0)
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 3.0)
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 13.0)
                linePagerIndicator.roundRadius = UIUtil.dip2px(context, 3.0)
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.tab_channel_color_selected))
                return linePagerIndicator
            }
        }
        view!!.findViewById<MagicIndicator>(R.id.magic_indicator).setNavigator(commonNavigator)
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // underline tracks swipes.
        ViewPagerHelper.bind(
            view!!.findViewById(R.id.magic_indicator),
            view!!.findViewById(R.id.vp_pager)
        )
        initListener()
    }

    private fun initListener() {
        view!!.findViewById<RelativeLayout>(R.id.rl_search_btn).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    activity?.switchPageTo(HRSearchBookActivity::class.java)
                }
            }
        )
    }

    override fun showBookChannel(channels: List<HRChannel>) {
        val readFavourSetting = SettingManager.getReadFavourSetting()
        // The preferred channel is moved to the front
        mNewChannels = channels.sortedBy { it.recommendation_setting_id != readFavourSetting.toString() }
        // On an empty list no current channel is stored. Otherwise the first id is parsed with
        // toInt, which throws if it is not numeric.
        if (mNewChannels!!.isNotEmpty()) {
            SettingManager.setCurrentSelectChannel(mNewChannels?.get(0)?.recommendation_setting_id!!.toInt())
        }
        // Fragments are built in mNewChannels order, so a pager position indexes the same channel
        // in that list.
        val fragments = arrayListOf<HRChannelFragment>()
        mNewChannels?.forEach {
            fragments.add(HRChannelFragment.getInstance(it))
        }
        view!!.findViewById<BannerViewPager>(R.id.vp_pager).adapter =
            HRFragmentAdapter(childFragmentManager, fragments)
        // Keeps every channel page alive. With one or zero channels the value drops below 1, and
        // ViewPager then falls back to its default limit of 1.
        view!!.findViewById<BannerViewPager>(R.id.vp_pager).offscreenPageLimit = fragments.size - 1
        view!!.findViewById<BannerViewPager>(R.id.vp_pager).addOnPageChangeListener(this)
        val magicIndicator = view!!.findViewById<MagicIndicator>(R.id.magic_indicator)
        val commonNavigator = magicIndicator.navigator as CommonNavigator
        // The navigator adapter was created while mNewChannels was still null;
        // notifyDataSetChanged makes it rebuild its titles from the new list.
        commonNavigator.adapter.notifyDataSetChanged()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        val msg = Message()
        msg.what = 22
        // arg1 carries the selected channel's numeric id to EventBus subscribers and to
        // SettingManager. The id is parsed with toInt, so a non-numeric id throws here.
        msg.arg1 = mNewChannels?.get(position)?.recommendation_setting_id!!.toInt()
        SettingManager.setCurrentSelectChannel(msg.arg1)
        EventBus.getDefault().post(msg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached here, together with the view's teardown.
        mPresenter.detachView()
    }
}
