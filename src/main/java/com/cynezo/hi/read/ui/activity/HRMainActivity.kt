/*
 * Hosts the app's four bottom tabs (bookshelf, bookstore, discover, mine) and does start-up work
 * when the screen opens. Each tab selection goes through onNavigationItemSelected into
 * showFragment, which shows one fragment and hides the others in a single transaction.
 * initActivity selects the first tab, mirrors the server's collected-book list into the local
 * Realm table, and registers the device for push. Location updates are saved as a user setting
 * from creation until onDestroy. Back presses are caught so that two presses within two seconds
 * send the task to the background instead of finishing it.
 */
package com.cynezo.hi.read.ui.activity

import android.location.Location
import android.os.Bundle
import android.os.Message
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.LocationUtils
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.igexin.sdk.PushManager
import com.orhanobut.logger.Logger
import com.cynezo.hi.read.R
import com.cynezo.hi.read.common.SettingManager
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.db.DBManager
import com.cynezo.hi.read.db.HRBookShelfTable
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRPushModel
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer
import com.cynezo.hi.read.push.GeTuiIntentService
import com.cynezo.hi.read.push.GeTuiPushService
import com.cynezo.hi.read.ui.fragment.HRBookShelfFragment
import com.cynezo.hi.read.ui.fragment.HRBookStoreFragment
import com.cynezo.hi.read.ui.fragment.HRDiscoverFragment
import com.cynezo.hi.read.ui.fragment.HRMineFragment

import kotlinx.android.synthetic.main.activity_main.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HRMainActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener, LocationUtils.OnLocationChangeListener {

    private var mBookShelfFragment: HRBookShelfFragment? = null
    private var mBookStoreFragment: HRBookStoreFragment? = null
    private var mDiscoverFragment: HRDiscoverFragment? = null
    private var mMyFragment: HRMineFragment? = null
    /**
     * Index of the tab shown last, set only in showFragment; it uses the same values as the
     * companion constants.
     */
    private var position: Int = 0

    /**
     * '再按一次返回桌面'的控制
     */
    private var exitTime: Long = 0


    /**
     * 点击引导页View的次数
     */
    private var mClickGuideImageViewCount: Int = 0

    /**
     * Tab indices: onNavigationItemSelected maps menu ids to them and showFragment compares
     * against them.
     */
    companion object {

        private const val FRAGMENT_BOOKSHELF = 0  //书架
        private const val FRAGMENT_BOOKSTORE = 1  //书城
        private const val FRAGMENT_DISCOVER = 2   //发现
        private const val FRAGMENT_MY = 3         //我的

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }


    override fun isOpenEventBus(): Boolean {
        return true
    }


    override fun isCountPageByUM(): Boolean {
        return false
    }

    override fun isOpenRealm(): Boolean {
        return true
    }

    /**
     * The listener is set before selectedItemId, so the selection calls onNavigationItemSelected
     * and the bookshelf tab is shown on first open.
     */
    override fun initActivity() {
        bottom_navigation.setOnNavigationItemSelectedListener(this)
        bottom_navigation.selectedItemId = R.id.navigation_index1

        requestBookShelfData()
        initGeTuiPush()
    }


    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

    }

    /**
     * Starts location updates to this activity; the matching LocationUtils.unregister call is in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocationUtils.register(this, 24 * 60 * 60 * 1000L, 100000L, this)
    }

    override fun onLocationChanged(location: Location) {
        // Stored as "latitude,longitude", e.g. 31.23 and 121.47 give "31.23,121.47";
        // getLastKnownLocation stores the same format.
        UserManager.saveUserLocation(location.latitude.toString() + "," + location.longitude.toString())
    }

    override fun getLastKnownLocation(location: Location) {
        UserManager.saveUserLocation(location.latitude.toString() + "," + location.longitude.toString())
    }

    /**
     * Gets Message objects from EventBus on the main thread; only what == 23 shows the toast and
     * opens the login screen, and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginAction(message: Message) {
        if (message.what == 23) {
            ToastUtil.showShortToast("登录信息失效,请重新登录")
            switchPageTo(this, HRLoginActivity::class.java)
        }
    }

    /**
     * Does nothing without a stored token. Otherwise each success first removes every collected
     * book from Realm, then re-adds one row per item that has a book, so the local table matches
     * the server list.
     */
    private fun requestBookShelfData() {

        if (UserManager.localToken == null) {
            return
        }
        val observable = RetrofitManager.defaultService().getUserAllCollectBooks(UserManager.localToken!!.access_token)
        val subscribe = observable.compose(TransformUtils.realmSchedulers())
                .subscribeWith(consumer { data: HRData<HRPushModel> ->
                    DBManager.removeAllCollectBook(mRealm!!)
                    // Items whose book is null are skipped, so the table can end up with fewer
                    // rows than the server list.
                    for (model: HRPushModel in data.data) {
                        if (model.book != null) {
                            var body = HRBookShelfTable()
                            body.bookId = model.book_id!!
                            body.bookName = model.book?.book_name!!
                            body.bookCover = model.book?.cover!!
                            // Rows are stamped with the current user's id; with no local user the
                            // safe call yields null and toString stores "null".
                            body.userId = UserManager.localUser?.user_id.toString()
                            DBManager.addCollectBook(mRealm!!, body)
                        }
                    }
                })
        // Keeps the subscription so the base class can hold it with the activity's other
        // subscriptions.
        addSubscription(subscribe)
    }


    /**
     * Each fragment is created once, added under its class name as tag, and after that only shown
     * or hidden, so its state survives tab switches. After a rotation or a restore the manager
     * already holds the tabs it restored; they are found again by that tag.
     */
    private fun showFragment(index: Int) {
        val fragmentManager = supportFragmentManager
        // Only fills a field that is still null, so a fragment this activity already holds is
        // never replaced by a lookup.
        mBookShelfFragment = mBookShelfFragment ?: fragmentManager.findFragmentByTag(HRBookShelfFragment::class.java.name) as HRBookShelfFragment?
        mBookStoreFragment = mBookStoreFragment ?: fragmentManager.findFragmentByTag(HRBookStoreFragment::class.java.name) as HRBookStoreFragment?
        mDiscoverFragment = mDiscoverFragment ?: fragmentManager.findFragmentByTag(HRDiscoverFragment::class.java.name) as HRDiscoverFragment?
        mMyFragment = mMyFragment ?: fragmentManager.findFragmentByTag(HRMineFragment::class.java.name) as HRMineFragment?
        val ft: FragmentTransaction = fragmentManager.beginTransaction()
        /**
         * hide all fragment
         */
        hideFragment(ft)
        // Recorded before the transaction is built; an index outside 0..3 still hides every tab
        // and shows none.
        position = index
        if (index == FRAGMENT_BOOKSHELF) {
            if (mBookShelfFragment == null) {
                mBookShelfFragment = HRBookShelfFragment()
                ft.add(R.id.container, mBookShelfFragment!!, HRBookShelfFragment::class.java.name)
            } else {
                ft.show(mBookShelfFragment!!)
            }
        } else if (index == FRAGMENT_BOOKSTORE) {
            if (mBookStoreFragment == null) {
                mBookStoreFragment = HRBookStoreFragment()
                ft.add(R.id.container, mBookStoreFragment!!, HRBookStoreFragment::class.java.name)
            } else {
                ft.show(mBookStoreFragment!!)
            }
        } else if (index == FRAGMENT_DISCOVER) {
            if (mDiscoverFragment == null) {
                mDiscoverFragment = HRDiscoverFragment()
                ft.add(R.id.container, mDiscoverFragment!!, HRDiscoverFragment::class.java.name)
            } else {
                ft.show(mDiscoverFragment!!)
            }
        } else if (index == FRAGMENT_MY) {
            if (mMyFragment == null) {
                mMyFragment = HRMineFragment()
                ft.add(R.id.container, mMyFragment!!, HRMineFragment::class.java.name)
            } else {
                ft.show(mMyFragment!!)
            }
        }
        // Commits even if the activity's state has already been saved; in that case the show/hide
        // change may be missing after a restore.
        ft.commitAllowingStateLoss()
    }

    /**
     * hide all Fragment
     *
     * @param ft FragmentTransaction
     */
    private fun hideFragment(ft: FragmentTransaction) {
        //如果不为空，就先隐藏起来
        if (mBookStoreFragment != null) {
            ft.hide(mBookStoreFragment!!)
        }
        if (mBookShelfFragment != null) {
            ft.hide(mBookShelfFragment!!)
        }
        if (mDiscoverFragment != null) {
            ft.hide(mDiscoverFragment!!)
        }
        if (mMyFragment != null) {
            ft.hide(mMyFragment!!)
        }
    }


    /**
     * BottomNavigation Item is selected event
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // An unknown menu id falls back to the bookshelf tab.
        val showPosition = when (item.itemId) {
            R.id.navigation_index1 -> FRAGMENT_BOOKSHELF
            R.id.navigation_index2 -> FRAGMENT_BOOKSTORE
            R.id.navigation_index3 -> FRAGMENT_DISCOVER
            R.id.navigation_index4 -> FRAGMENT_MY
            else -> FRAGMENT_BOOKSHELF
        }
        showFragment(showPosition)

        // The guide belongs to the bookstore tab.
        if (showPosition == FRAGMENT_BOOKSTORE) {
            // The guide appears while the first-open flag is empty; it is saved only after the
            // last image is tapped, so leaving the guide early shows it again on the next visit to
            // this tab.
            if (TextUtils.isEmpty(UserManager.userFirstOpenHomepage)) {

                //第一次打开首页的时候首先提示引导页
                val imageArray = arrayOf(R.mipmap.img_homepage_guide1, R.mipmap.img_homepage_guide2, R.mipmap.img_homepage_guide3, R.mipmap.img_homepage_guide4, R.mipmap.img_homepage_guide5)
                val imageView = ImageView(this)
                imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                // The counter is not reset, so the guide resumes from the image where the last tap
                // left it.
                imageView.setImageResource(imageArray[mClickGuideImageViewCount])
                imageView.scaleType = ImageView.ScaleType.FIT_XY

                // Added to the root layout at full size on top of the tab content, so it catches
                // taps until removed.
                lyt_root.addView(imageView)

                imageView.setOnClickListener {
                    mClickGuideImageViewCount++
                    if (mClickGuideImageViewCount >= imageArray.size) {

                        lyt_root.removeView(imageView)

                        // Stores a time stamp; any non-empty value keeps the guide from showing
                        // again.
                        UserManager.saveUserFirstOpenHomepage(SecretUtil.stamp().toString())
                        return@setOnClickListener
                    }
                    imageView.setImageResource(imageArray[mClickGuideImageViewCount])
                }
            }
        }
        return true
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                // exitTime starts at 0, so the first press always shows the toast and stores the
                // time; a second press within 2000 ms moves the task back.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    //弹出提示，可以有多种方式
                    Toast.makeText(applicationContext, "再按一次返回到桌面", Toast.LENGTH_SHORT).show()
                    exitTime = System.currentTimeMillis()
                } else {
                    // When this activity is the task root, false is passed, which moves the task
                    // only from its root; otherwise true moves it from any position. Either way
                    // the activity is not finished.
                    moveTaskToBack(!isTaskRoot)
                }
                // Only ACTION_DOWN back events are consumed here; the matching ACTION_UP and all
                // other keys go to the default dispatch.
                return true
            }

            return super.dispatchKeyEvent(event)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocationUtils.unregister()
    }

    private fun initGeTuiPush() {

        // The push SDK is initialized with its service and intent service before the client id is
        // read below.
        PushManager.getInstance().initialize(applicationContext, GeTuiPushService::class.java)
        PushManager.getInstance().registerPushIntentService(applicationContext, GeTuiIntentService::class.java)

        val userId = UserManager.localUser?.user_id
        val clientid = PushManager.getInstance().getClientid(this)
        // Reports to the server only when a user is logged in, the alias has not yet been recorded
        // for that user id, and the SDK already has a client id; otherwise the upload waits for a
        // later launch.
        if (userId != null && !SettingManager.hasUserPushAliasSet(userId) && clientid != null) {

            val alias = userId.toString()
            // The user id doubles as the push alias; "getui" names the push channel for the
            // server.
            val observable = RetrofitManager.defaultService().updatePushClient(UserManager.localToken!!.access_token, "getui", clientid, alias, "")
                    .compose(TransformUtils.defaultSchedulers())
            val subscribe = observable.subscribeWith(consumer({
                // On failure the flag stays unset, so the next launch tries again.
                Logger.i("更新推送客户端失败: ${it.msg}")
            }, {}, { _: ResponseBody ->
                PushManager.getInstance().bindAlias(this, alias)
                SettingManager.makeUserPushAliasSet(userId, true)
                Logger.i("更新推送客户端成功")
            }))
            addSubscription(subscribe)
        }
    }
}
