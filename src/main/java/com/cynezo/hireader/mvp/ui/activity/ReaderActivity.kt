package com.cynezo.hireader.mvp.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.BatteryManager
import android.os.Build
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatDelegate
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import com.baidu.mobads.AdView
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.hi.commonlib.config.AppConfig
import com.hi.commonlib.db.DbHelper
import com.hi.commonlib.db.LabelTable
import com.hi.commonlib.entity.HRCatalogModel
import com.hi.commonlib.entity.HRData
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.share.ShareHelper
import com.hi.commonlib.utils.RxUtils
import com.hi.commonlib.utils.ScreenUtils
import com.hi.commonlib.utils.SpUtils
import com.hi.commonlib.utils.TimeUtils
import com.hi.commonlib.utils.ToastUtils
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import com.cynezo.adlib.AdBean
import com.cynezo.adlib.CommBannerListener
import com.cynezo.adlib.CommNativeListener
import com.cynezo.adlib.HRADManager
import com.cynezo.hireader.R
import com.cynezo.hireader.callback.OnPageStateListener
import com.cynezo.hireader.manager.ReaderNavigator
import com.cynezo.hireader.manager.ReaderSettings
import com.cynezo.hireader.manager.ThemeHelper
import com.cynezo.hireader.mvp.contact.ReaderContact
import com.cynezo.hireader.mvp.model.ReadRecord
import com.cynezo.hireader.mvp.presenter.ReaderPresenter
import com.cynezo.hireader.mvp.ui.fragment.ChapterMenuFragment
import com.cynezo.hireader.mvp.ui.fragment.LabelMenuFragment
import com.cynezo.hireader.widget.BaseReaderView
import com.cynezo.hireader.widget.FlipPageWidget
import com.cynezo.hireader.widget.NoAimWidget
import com.cynezo.hireader.widget.OverlappedWidget

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_reader.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Reader screen: builds the page widget once the catalog arrives, hosts the chapter and label
 * drawer, the bottom chapter, font, lightness and theme controls, and receives native ad callbacks
 * itself through CommNativeListener.
 */
class ReaderActivity : BaseActivity(), CommNativeListener, ReaderContact.View {
    override val layoutId: Int
        get() = R.layout.activity_reader

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginAction(message: Message) {
        // An EventBus message with what == 23 closes the reader.
        when (message.what) {
            23 -> finish()
        }
    }


    /**
     * The presenter is attached first so its callbacks have a view. The catalog is requested last
     * because setCatalog needs the seek bar, the chapterSubject subscription and the time filter
     * to be ready.
     */
    override fun initData() {
        mPresenter.attachView(this)
        initPage()
        bindListeners()
        mPresenter.loadCatalog(mBookId)
    }

    private fun initPage() {
        initDrawer()
        // Without extras, background 3 and animation 0 are used. That 0 replaces the field default
        // of 2.
        val pageBackground = intent.getIntExtra(EXTRA_KEY_PAGE_BACKGROUND, 3)
        ReaderSettings.setPageBackground(pageBackground)
        pageAnimation = intent.getIntExtra(EXTRA_KEY_PAGE_ANIMATION, 0)
        chapterId = intent.getStringExtra(EXTRA_KEY_READ_CHAPTER_ID)
        savedTheme = ReaderSettings.theme()
        // The filter is filled here but registered in createPageWidget. ACTION_BATTERY_CHANGED is
        // sticky, so registration delivers the current level at once, and ACTION_TIME_TICK arrives
        // each minute.
        timeFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        timeFilter.addAction(Intent.ACTION_TIME_TICK)

        initBottomBars()
        ThemeHelper.applyTheme(ReaderSettings.theme(), page_root)
        //新手指引
        if (TextUtils.isEmpty(AppConfig.getReaderGuide())) {
            val guide = ImageView(this)
            guide.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
            guide.setImageResource(R.mipmap.read_guide01)
            page_root.addView(guide)
            guide.setOnClickListener {
                guideClicks++
                guide.setImageResource(R.mipmap.read_guide02)
                if (guideClicks > 1) {
                    page_root.removeView(guide)
                    AppConfig.setReaderGuide(TimeUtils.currentTime().toString())
                }
            }
        }
    }

    private fun initDrawer() {
        // Locked closed, so swiping cannot open the drawer. The menu button still opens it through
        // openDrawer.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawer_layout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                // The fragment is picked on each open, so the drawer reopens on the tab last
                // chosen.
                switchMenu()
            }

            // 当一个抽屉被完全关闭的时候被调用

            override fun onDrawerClosed(drawerView: View) {

            }
        })
    }

    /**
     * update visible menu
     */
    private fun switchMenu() {
        if (menuTab == TAB_CHAPTER) {
            showChapterMenu()
        } else {
            showLabelMenu()
        }
    }

    private fun showChapterMenu() {
        // The fragment is created once and afterwards only shown or hidden, so its state survives
        // tab switches. It receives catalog and chapterIndex only at creation; later changes come
        // through updateSelectedChapter.
        menuTab = TAB_CHAPTER
        // The indicator moves only when switching from the other tab, not when this tab is
        // reselected.
        if (!tv_chapter_menu_btn.isSelected) {
            v_seek.animate().setDuration(100).setInterpolator(LinearInterpolator()).translationX(0f)
        }
        tv_chapter_menu_btn.isSelected = true
        tv_labels_btn.setSelected(false)
        tv_chapter_menu_btn.setTextColor(ContextCompat.getColor(this, R.color.app_theme_color))
        tv_labels_btn.setTextColor(ContextCompat.getColor(this, R.color.text_color))
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        if (chapterFragment == null) {
            chapterFragment = ChapterMenuFragment.newInstance(catalog, chapterIndex)
            ft.add(R.id.parent, chapterFragment!!)
        }
        if (labelFragment != null) {
            ft.hide(labelFragment!!)
        }
        ft.show(chapterFragment!!)
        ft.commit()
    }

    private fun showLabelMenu() {
        menuTab = TAB_LABEL
        if (!tv_labels_btn.isSelected) {
            // The label tab indicator sits 150dp from the start; the chapter tab uses 0.
            v_seek.animate().setDuration(100).setInterpolator(LinearInterpolator()).translationX(ScreenUtils.dp2px(150f))
        }
        tv_chapter_menu_btn.setSelected(false)
        tv_labels_btn.setSelected(true)
        tv_labels_btn.setTextColor(ContextCompat.getColor(this, R.color.app_theme_color))
        tv_chapter_menu_btn.setTextColor(ContextCompat.getColor(this, R.color.text_color))
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        if (labelFragment == null) {
            labelFragment = LabelMenuFragment.newInstance(mBookId)
            val parentId = R.id.parent
            ft.add(parentId, labelFragment!!)
        }
        if (chapterFragment != null) {
            ft.hide(chapterFragment!!)
        }
        ft.show(labelFragment!!)
        ft.commit()
    }

    private fun bindListeners() {
        // The filter drops the initial -1 and any index outside the catalog, and an empty or
        // missing catalog drops everything. Debounce keeps only the last index of a 500 ms burst:
        // dragging from 3 to 40 within half a second jumps once, to 40. Debounce emits off the
        // main thread, hence observeOn.
        val seekChapterDisposable = chapterSubject.filter { integer -> integer >= 0 && integer < (catalog?.data?.size ?: 0) }.debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { index ->
            updateChapterInfo(index)
            val seekBar : SeekBar? = findViewById(R.id.sb_chapter_seek)
            // Setting progress from code has fromUser == false, so it does not feed back into
            // chapterSubject.
            seekBar?.progress = index
            readerView?.jumpToChapter(index)
        }

        addDisposable(seekChapterDisposable)

        val seekBar : ImageButton? = findViewById(R.id.iv_chapter_seek)
        seekBar?.setOnClickListener { showChapterControl() }
        val ivFontSeek : ImageView? = findViewById(R.id.iv_font_seek)
        ivFontSeek?.setOnClickListener { showFontControl() }
        val ivBookMenu : ImageView? = findViewById(R.id.iv_book_menu)
        ivBookMenu?.setOnClickListener{
            if (drawer_layout.isDrawerOpen(GravityCompat.START))
                drawer_layout.closeDrawer(Gravity.START)
            else
                drawer_layout.openDrawer(Gravity.START)
        }
        btn_close.setOnClickListener {
            if(DbHelper.isInBookshelf(mBookId))
                exitReader()
            else
                showExitDialog()
        }
        iv_book_share.setOnClickListener { ShareHelper.share(this, mBookId) }
        iv_page_label_btn.setOnClickListener { toggleLabel() }
        iv_reader_more.setOnClickListener {
            showMoreMenu(iv_reader_more)
        }
        shadow.setOnClickListener { toggleControls() }
        //拦截加载层的点击事件
        reader_loading.setOnClickListener(null)
        bindChapterControls()

        tv_chapter_menu_btn.setOnClickListener { showChapterMenu() }
        tv_labels_btn.setOnClickListener { showLabelMenu() }
    }

    private var morePopup: PopupWindow? = null
    private fun showMoreMenu(view: View) {
        // The popup is built once and reused. A non-null background together with focusable lets
        // an outside touch or the back key dismiss it.
        if (morePopup == null) {
            val layout = LayoutInflater.from(this).inflate(R.layout.layout_book_more_menu, window.decorView as ViewGroup, false)
            morePopup = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            morePopup!!.setBackgroundDrawable(ColorDrawable(0x00000000))
            morePopup!!.isFocusable = true
            layout.findViewById<TextView>(R.id.tv_book_inner_search).setOnClickListener(BookSearchClickListener)
            layout.findViewById<TextView>(R.id.tv_book_reviews).setOnClickListener(BookReviewsClickListener)
            layout.findViewById<TextView>(R.id.tv_book_share).setOnClickListener {
                ShareHelper.share(this@ReaderActivity, mBookId)
            }
        }
        morePopup?.showAsDropDown(view)
    }

    /**
     * Precondition: chapterIndex is within catalog data, otherwise get throws; the stream filter
     * guarantees this. Example: index 5 of 20 chapters gives 25%. The last index, 19, gives 95%,
     * so 100% is never shown.
     */
    private fun updateChapterInfo(chapterIndex: Int) {
        val title = catalog?.data?.get(chapterIndex)?.title ?: ""
        val progress = chapterIndex * 100f / (catalog?.data?.size ?: 1)
        tv_chapter_info.text = getString(R.string.chapter_info, title, "${progress.toInt()}%")
    }

    /**
     * An existing label is matched by book, chapter and paragraph, so the same button adds or
     * removes it. The navigator is notified even when no page label is available.
     */
    private fun toggleLabel() {
        val pageLabel = readerView?.pageLabel
        if (pageLabel != null) {
            val existLabel = DbHelper.findLabel(pageLabel.bookId, pageLabel.chapterId, pageLabel.paragraphId)
            if (existLabel != null) {
                DbHelper.deleteLabel(existLabel)
                ToastUtils.showToast("移除标签成功")
                iv_page_label_btn?.isSelected = false
            } else {
                pageLabel.date = Date()
                DbHelper.insertLabel(pageLabel)
                ToastUtils.showToast("添加标签成功")
                iv_page_label_btn?.isSelected = true
            }
        }
        ReaderNavigator.notifyLabelChanged()
    }

    private fun bindChapterControls() {

        button_chapter_previous.setOnClickListener {
            // The index is changed at once, but the jump waits for the 500 ms debounce.
            chapterIndex = if (chapterIndex == 0) 0 else chapterIndex - 1
            chapterSubject.onNext(chapterIndex)
        }
        button_chapter_next.setOnClickListener {
            // When chapterIndex is at or past the chapter count, it becomes the seek bar max,
            // which setCatalog sets to that count. The stream filter discards that value, so no
            // jump follows.
            chapterIndex = if (chapterIndex >= (catalog?.data?.size ?: 0)) sb_chapter_seek?.max
                ?: 0 else chapterIndex + 1
            chapterSubject.onNext(chapterIndex)
        }
        iv_chapter_seek.setOnClickListener { showChapterControl() }
        iv_lightness_seek.setOnClickListener { showLightnessControl() }
        sb_chapter_seek?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags are pushed; progress set from code is ignored to avoid a loop.
                if (readerView != null && fromUser) {
                    chapterSubject.onNext(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    private fun showLightnessControl() {
        ll_lightness_control?.visibility = View.VISIBLE
        ll_chapter_control?.visibility = View.GONE
        ll_font_control?.visibility = View.GONE
    }


    private fun toggleControls() {
        if (controlsVisible) {
            hideControls()
        } else {
            showControls(1)
        }
        // The shadow exists only while controls are shown, and tapping it hides them again.
        shadow?.visibility = if (controlsVisible) View.VISIBLE else View.GONE
    }

    /**
     * visibility only selects the elevation: 0 keeps the bars flat, any other value gives 1. Full
     * screen is left only after config_view finishes sliding in.
     */
    private fun showControls(visibility: Int) {
        toolbar?.animate()?.translationY(0f)?.setInterpolator(LinearInterpolator())?.setDuration(180)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                setBarElevation(if (visibility == 0) 0f else 1f)
            }
        })
        config_view?.animate()?.translationY(0f)?.setInterpolator(LinearInterpolator())?.setDuration(180)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                setBarElevation(if (visibility == 0) 0f else 1f)
            }

            override fun onAnimationEnd(animation: Animator) {
                setFullScreen(false)
            }
        })
        controlsVisible = true
    }

    /**
     * Each bar slides out by its own height. Immersive mode returns when the toolbar animation
     * ends.
     */
    private fun hideControls() {
        toolbar?.animate()?.translationY(-toolbar.height.toFloat())?.setInterpolator(LinearInterpolator())?.setDuration(180)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                setBarElevation(0f)
                setFullScreen(true)
            }
        })
        config_view?.animate()?.translationY(config_view.height.toFloat())?.setInterpolator(LinearInterpolator())?.setDuration(180)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                setBarElevation(0f)
            }
        })
        controlsVisible = false
    }

    @TargetApi(21)
    private fun setBarElevation(elevation: Float) {
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar?.elevation = elevation
            config_view?.elevation = elevation
        }
    }

    private fun exitReader() {
        if (readerView != null) {
            val pagePos = readerView?.readPos
            // The position is stored together with the current font size.
            ReaderSettings.saveReadPos(pagePos, mBookId, ReaderSettings.fontSize())
        }
        finish()
    }

    private fun initBottomBars() {
        shadow.visibility = View.GONE
        showChapterControl()
        // measure(0, 0) asks for an unspecified size, so measuredHeight is known before layout.
        // The next lines park config_view just below the screen and the toolbar 80dp above it,
        // which matches controlsVisible = false.
        config_view.measure(0, 0)
        setFullScreen(true)
        toolbar.translationY = -ScreenUtils.dp2px(80f)
        config_view.translationY = config_view.measuredHeight.toFloat()
        initThemeAndFont()
    }

    private fun initThemeAndFont() {
        initFontAndLightness()
        bindThemeGroup()
    }

    private fun bindThemeGroup() {
        // The radio is checked before the listener is attached, so restoring the selection does
        // not call applyTheme.
        selectThemeRadio()

        rg_theme_group?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.white_theme -> applyTheme(false, 0)
                R.id.yellow_theme -> applyTheme(false, 1)
                R.id.green_theme -> applyTheme(false, 2)
                R.id.gray_theme -> applyTheme(false, 4)
                R.id.black_theme -> applyTheme(true, 5)
            }
        })


    }

    private fun applyTheme(nightMode: Boolean, theme: Int) {
        ReaderSettings.setNightMode(nightMode)
        AppCompatDelegate.setDefaultNightMode(if (nightMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        // A negative theme falls back to the stored theme. In night mode the page itself always
        // gets theme 5.
        currentTheme = if (theme < 0) ReaderSettings.theme() else theme
        readerView?.setTheme(if (nightMode) 5 else currentTheme)
        readerView?.setTextColor(ContextCompat.getColor(this, if (nightMode) R.color.chapter_content_night else R.color.chapter_content_day), ContextCompat.getColor(this, if (nightMode) R.color.chapter_title_night else R.color.chapter_title_day))
        ThemeHelper.applyTheme(currentTheme, page_root)
        selectThemeRadio()
    }

    private fun selectThemeRadio() {
        val theme = ReaderSettings.theme()
        when (theme) {
            0 -> rg_theme_group?.check(R.id.white_theme)
            1 -> rg_theme_group?.check(R.id.yellow_theme)
            2 -> rg_theme_group?.check(R.id.green_theme)
            4 -> rg_theme_group?.check(R.id.gray_theme)
            5 -> rg_theme_group?.check(R.id.black_theme)
        }
    }

    private fun initFontAndLightness() {
        val fontSize = ReaderSettings.fontSize()
        tv_font_size.text = fontSize.toString()
        // Font progress runs from 0 to 10, and the label shows progress + 12, so 12 to 22. The
        // widget receives the raw progress, not the shown size.
        sb_fs.max = 10
        sb_fs.progress = ReaderSettings.fontProgress()
        tv_fs_plus?.setOnClickListener {
            if (sb_fs.progress < sb_fs.max) {
                sb_fs.progress = sb_fs.progress + 1
            }
        }
        tv_fs_minus?.setOnClickListener {
            if (sb_fs.progress > 0) {
                sb_fs.progress = sb_fs.progress - 1
            }
        }
        // RxSeekBar.changes emits the current value on subscribe, so after 300 ms the stored
        // progress is applied to readerView if it exists by then.
        val fontSizeDisposable = RxSeekBar.changes(sb_fs).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Int> {
            tv_font_size.text = (it + 12).toString()
            readerView?.fontSize = it
        })

        addDisposable(fontSizeDisposable)
        sb_lightness.max = 100
        sb_lightness.progress = ScreenUtils.getScreenBrightness()
        // Not debounced, so brightness follows the drag live across 0 to 100.
        val lightnessDisposable = RxSeekBar.changes(sb_lightness).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Int> {
            ScreenUtils.setScreenBrightness(it, this)
        })
        addDisposable(lightnessDisposable)
    }

    /**
     * update visible controls
     */
    private fun showChapterControl() {
        ll_chapter_control?.visibility = View.VISIBLE
        ll_lightness_control?.visibility = View.GONE
        ll_font_control?.visibility = View.GONE
    }

    private fun showFontControl() {
        ll_chapter_control?.visibility = View.GONE
        ll_lightness_control?.visibility = View.GONE
        ll_font_control?.visibility = View.VISIBLE
    }

    /**
     * On 19+, immersive sticky hides both bars and lets a swipe reveal them briefly. Older
     * versions fall back to FLAG_FULLSCREEN.
     */
    private fun setFullScreen(enable: Boolean) {
        if (enable) {
            if (Build.VERSION.SDK_INT >= 19) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                val attributes = window.attributes
                attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                window.attributes = attributes
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                // LAYOUT_STABLE and LAYOUT_FULLSCREEN stay set, so content does not shift when the
                // bars return. Light bar icons need 23+ for the status bar and 26+ for the
                // navigation bar, and they sit over the white navigation bar set below.
                var flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                if (Build.VERSION.SDK_INT >= 23) {
                    flag = flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    flag = flag or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
                window.decorView.systemUiVisibility = flag
            } else {
                val attributes = window.attributes
                attributes.flags = attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                window.attributes = attributes
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
            if (Build.VERSION.SDK_INT >= 21) {
                window.navigationBarColor = Color.WHITE
            }
        }
    }

    override fun setCatalog(data: HRData<HRCatalogModel>) {
        catalog = data
        // The max equals the chapter count, one past the last valid index.
        sb_chapter_seek?.max = catalog?.data?.size ?: 0
        createPageWidget()
        restoreReadPosition()
    }

    private fun restoreReadPosition() {
        // Runs once per successful load. onLoadChapterFailure clears the flag so a later
        // setCatalog restores again.
        if (!chapterLoaded) {
            chapterLoaded = true
            //恢复上次阅读
            if (readerView != null) {
                // A widget that restored its own state only re-jumps to chapterIndex. Otherwise
                // the intent's chapter id is used, and without one the book opens at its saved
                // place.
                if (!readerView!!.isRecovered) {
                    if (!TextUtils.isEmpty(chapterId)) {
                        val index = findChapterIndex(chapterId!!)
                        readerView?.setTheme(savedTheme)
                        // This goes through chapterSubject, so it is filtered and arrives 500 ms
                        // later.
                        chapterSubject.onNext(index)
                    } else {
                        readerView?.openBook(savedTheme)
                    }
                } else {
                    readerView?.jumpToChapter(chapterIndex)
                }
            }
        }
    }

    /**
     * Returns 0, the first chapter, when the id is not found or there is no catalog.
     */
    private fun findChapterIndex(chapterId: String): Int {
        var chapterIndex = 0
        val items = catalog?.data
        if (catalog != null && items != null) {
            val size = items.size
            for (i in 0 until size) {
                if (TextUtils.equals(chapterId, items[i].content_id)) {
                    chapterIndex = i
                    break
                }
            }
        }

        return chapterIndex
    }

    private fun createPageWidget() {
        // A stored flip_style wins over the intent value. Any value other than 0, 1 or 2 leaves
        // readerView as it was.
        when (SpUtils.getInt("flip_style", pageAnimation)) {
            0 -> readerView = FlipPageWidget(this, mBookId, catalog, PageListener())
            1 -> readerView = OverlappedWidget(this, mBookId, catalog, PageListener())
            2 -> readerView = NoAimWidget(this, mBookId, catalog, PageListener())
        }
        if (receiver == null) {
            receiver = Receiver()
        }
        // It is unregistered in onDestroy.
        registerReceiver(receiver, timeFilter)
        if (ReaderSettings.isNightMode()) {
            readerView?.setTextColor(ContextCompat.getColor(this, R.color.chapter_content_night), ContextCompat.getColor(this, R.color.chapter_title_night))
        }

        if (page_container != null) {
            page_container.removeAllViews()
            page_container.addView(readerView)
        }
        // isInMultiWindowMode exists only from API 24.
        if (Build.VERSION.SDK_INT >= 24) {
            if (isInMultiWindowMode) {
                readerView?.adaptMultiWindow()
            }
        }
    }

    override fun setLabelSelected(labelSelected: Boolean) {
        val button = iv_page_label_btn
        button?.isSelected = labelSelected
    }

    override fun showLoading() {
        if (reader_loading != null) {
            // Precondition: iv_loading_anim's background is an AnimationDrawable; otherwise the
            // cast throws.
            val animationDrawable = iv_loading_anim?.background as AnimationDrawable
            if (!animationDrawable.isRunning) {
                animationDrawable.start()
            }
            reader_loading.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        if (reader_loading != null) {
            reader_loading.visibility = View.GONE
            val animationDrawable = reader_loading.findViewById<View>(R.id.iv_loading_anim).background as AnimationDrawable
            if (animationDrawable.isRunning) {
                animationDrawable.stop()
            }
        }
    }

    override val isUseEventBus = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: Message) {
        // 8 jumps to chapter arg1 through the debounced stream, and 9 jumps to the LabelTable in
        // obj. Both close the drawer and toggle the controls.
        if (message.what == 8) {
            drawer_layout.closeDrawer(Gravity.START)
            toggleControls()
            chapterSubject.onNext(message.arg1)
        } else if (message.what == 9) {
            drawer_layout.closeDrawer(Gravity.START)
            toggleControls()
            readerView?.jumpToLabel(message.obj as LabelTable)
        } else if (message.what == 17) {
            // 17 places an in-page ad. arg1 is stored as the container's page tag, arg2 + 40 is
            // its y position, and the AdBean comes from the bundle key ad_bean.
            val tag = mReaderADContainerParent.getTag(R.id.ad_page) as? Int
            expressADView?.destroy()
            mReaderADContainerParent.setTag(R.id.ad_page, message.arg1)
            val adBean = message.data.getSerializable("ad_bean") as AdBean
            postid = adBean.postid
            val adObj = HRADManager.fetchNativeAD(adBean, this, mReaderADContainerParent, this)
            expressAD = adObj as? NativeExpressAD
            adView = adObj as? AdView

            mReaderADContainerParent.y = (message.arg2 + 40).toFloat()
            // The container is a single reused view, so 18 must remove it before the next 17 adds
            // it again; Android throws when a view with a parent is added.
            page_container.addView(mReaderADContainerParent)
        } else if (message.what == 18) {
            page_container.removeView(mReaderADContainerParent)
            expressADView?.destroy()
            adView?.destroy()
        } else if (message.what == 20) {
            val adBean = message.data.getSerializable("ad_bean") as AdBean
            loadBannerAd(adBean)
        }
    }

    override fun onStart() {
        super.onStart()
        startTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (readerView != null) {
            val pagePos = readerView!!.readPos
            ReaderSettings.saveReadPos(pagePos, mBookId, ReaderSettings.fontSize())
        }
        // receiver stays null until the page widget was created, so in that case there is nothing
        // to unregister.
        receiver?.let {
            unregisterReceiver(it)
        }

        mPresenter.detachView()
    }

    override fun onBackPressed() {
        // Books already on the bookshelf close directly. Others ask first.
        if(DbHelper.isInBookshelf(mBookId)) {
            exitReader()
        }else
            showExitDialog()
    }

    @SuppressLint("InflateParams")
    private fun showExitDialog(){
        val dView = LayoutInflater.from(this).inflate(R.layout.book_dialog_view,null)
        val dialog = AlertDialog.Builder(this).setView(dView).create()
        val dWindow = dialog.window
        dWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Cancel exits without saving the book. Confirm adds it to the bookshelf and keeps the
        // reader open.
        dView.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            exitReader()
            dialog.dismiss()
        }
        dView.findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener{
            mPresenter.addToBookshelf(mBookId)
            dialog.dismiss()
        }
        dialog.show()

    }

    override fun onBackClick() {
        exitReader()
    }

    private val mPresenter: ReaderContact.Presenter by lazy {
        ReaderPresenter()
    }
    private val mBookId: String by lazy {
        intent.getStringExtra(EXTRA_KEY_BOOK_ID)
    }
    private var startTime = 0L
    private var guideClicks = 0
    private var chapterId: String? = null
    private var pageAnimation: Int = 2
    private var controlsVisible: Boolean = false
    private var chapterLoaded: Boolean = false
    // catalog
    private var catalog: HRData<HRCatalogModel>? = null
    private var readerView: BaseReaderView? = null
    private var receiver: Receiver? = null
    private var chapterFragment: ChapterMenuFragment? = null
    private var labelFragment: LabelMenuFragment? = null
    private var savedTheme: Int = -1
    private var currentTheme: Int = -1
    private var chapterIndex: Int = 0
    private var expressAD: NativeExpressAD? = null
    private var expressADView: NativeExpressADView? = null
    private var adView: AdView? = null
    private var postid: String? = null

    /**
     * One container is reused for every in-page ad: full width and a fixed 400px high. It is
     * inflated against page_container for its params but not attached.
     */
    private val mReaderADContainerParent: ViewGroup by lazy {
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = 400
        val adparams = FrameLayout.LayoutParams(width, height)
        val view = LayoutInflater.from(this).inflate(R.layout.layout_reader_ad_container, page_container, false) as android.view.ViewGroup
        view.layoutParams = adparams
        return@lazy view
    }

    private var menuTab = TAB_CHAPTER
    //用于章节加载的节流
    private val chapterSubject = BehaviorSubject.createDefault(-1)
    /**
     * One ReadRecord is appended per page leave.
     */
    private val pageLabels = ArrayList<ReadRecord>()
    private val timeFilter = IntentFilter()
    @SuppressLint("SimpleDateFormat")
    private val timeFormat = SimpleDateFormat("HH:mm")
    @SuppressLint("SimpleDateFormat")
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    override fun onADLoaded(ads: MutableList<NativeExpressADView>?) {
        // Only the first ad in the list is used.
        expressADView = ads?.get(0)
        mReaderADContainerParent.addView(expressADView)
        expressADView?.render()
    }

    override fun onADExposure(p0: NativeExpressADView) {
        scheduleAdShow("Tencent")
    }

    override fun onADClosed(p0: NativeExpressADView) {

    }

    override fun onADClicked(p0: NativeExpressADView) {
        reportAdEvent("clicked", "Tencent")
    }

    override fun onADLeftApplication(p0: NativeExpressADView) {
    }

    override fun onRenderSuccess(p0: NativeExpressADView) {

    }

    override fun onRenderFail(p0: NativeExpressADView) {

    }

    override fun onADOpenOverlay(p0: NativeExpressADView) {

    }

    override fun onADCloseOverlay(p0: NativeExpressADView) {

    }

    override fun onNoAD(p0: AdError?) {
        com.a.a.f.a("腾讯广告错误" + p0?.errorMsg)
    }

    private fun loadBannerAd(adBean: AdBean) {
        HRADManager.fetchBannerAD(adBean, this, ad_container, bannerListener)
        postid = adBean.postid
    }

    /**
     * This listener fills the bottom ad_container. The activity's own onBannerAdLoad fills the
     * in-page container instead.
     */
    private val bannerListener = object : CommBannerListener {
        override fun onBannerAdLoad(ttBannerAd: TTBannerAd?) {
            ttBannerAd ?: return

            val adView = ttBannerAd.bannerView ?: return

            with(ttBannerAd) {
                // The banner rotates every 30 s, and old views are cleared before the new one is
                // added.
                slideIntervalTime = 30 * 1000 // 轮训间隔设置为30s
                ad_container.removeAllViews()
                ad_container.addView(adView)

                setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        reportAdEvent("clicked", "Toutiao")
                    }

                    override fun onAdShow(view: View, type: Int) {
                        reportAdEvent("exposure", "Toutiao")
                    }
                })
            }
        }

        override fun onError(p0: Int, p1: String) {

        }

        override fun onADReceive() {

        }

        override fun onAdFailed(msg: String) {

        }

        override fun onAdReady(adView: AdView) {
        }

        override fun onAdSwitch() {
        }

        override fun onAdShow(p0: JSONObject?) {
            reportAdEvent("exposure", "Baidu")
        }

        override fun onAdClick(p0: JSONObject?) {
            reportAdEvent("clicked", "Baidu")
        }

        override fun onAdClose(p0: JSONObject?) {

        }


        override fun onADCloseOverlay() {

        }

        override fun onADClosed() {

        }

        override fun onADClicked() {
            reportAdEvent("clicked", "Tencent")
        }

        override fun onADExposure() {
            reportAdEvent("exposure", "Tencent")
        }

        override fun onADLeftApplication() {

        }

        override fun onADOpenOverlay() {

        }

        override fun onNoAD(p0: AdError?) {
            com.a.a.f.a("腾讯广告Banner错误" + p0?.errorMsg)
        }

    }

    private fun scheduleAdShow(vendor: String) {
        // showAdvertisement runs now and once more after 30 ms, then the exposure is reported.
        readerView?.showAdvertisement()
        val adDelayShowDisposable = Observable.timer(30, TimeUnit.MILLISECONDS).compose(RxUtils.applySchedulers()).subscribe {
            readerView?.showAdvertisement()
        }

        addDisposable(adDelayShowDisposable)
        reportAdEvent("exposure", vendor)
    }

    /**
     * Precondition: catalog, postid and the current chapter's content_id are set; otherwise the !!
     * calls throw a NullPointerException.
     */
    private fun reportAdEvent(action:String,vendor:String){
        when(action){
            "exposure"->com.a.a.f.c("onADExposure"+vendor)
            "clicked"->com.a.a.f.c("onADClicked"+vendor)
        }
        // The event is tied to the chapter at chapterIndex when it fires.
        val content_id = catalog!!.data?.get(chapterIndex)?.content_id
        mPresenter.uploadAdEvent(postid!!,"content",action,mBookId,content_id!!)
    }

    override fun onAdClose(p0: JSONObject?) {

    }

    override fun onAdFailed(message: String) {
        com.a.a.f.a("百度广告错误" + message)
    }

    override fun onAdShow(p0: JSONObject?) {
        scheduleAdShow("Baidu")
    }

    override fun onAdClick(p0: JSONObject?) {
        reportAdEvent("clicked", "Baidu")
    }

    override fun onAdReady(aView: AdView) {
    }

    override fun onAdSwitch() {
    }

    override fun onError(code: Int, msg: String) {
        com.a.a.f.a("头条广告错误" + msg)
    }

    /**
     * Unlike bannerListener, this puts the banner into the in-page container, and exposure also
     * triggers scheduleAdShow.
     */
    override fun onBannerAdLoad(p0: TTBannerAd?) {
        if (p0 == null) {
            return
        }
        val adView = p0.bannerView ?: return

        mReaderADContainerParent.addView(adView)
        p0.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                reportAdEvent("clicked", "Toutiao")
            }

            override fun onAdShow(view: View, type: Int) {
                scheduleAdShow("Toutiao")
            }
        })
    }

    private inner class PageListener : OnPageStateListener {

        override fun onPageDrawn() {

        }

        /**
         * Keeps the seek bar, chapterIndex and the chapter menu on the chapter the widget reports.
         * The progress set here is not fromUser, so it does not re-enter chapterSubject.
         */
        override fun onChapterChanged(chapterIndex: Int) {
            com.a.a.f.c("onChapterChanged:$chapterIndex")
            if (sb_chapter_seek != null) {
                sb_chapter_seek?.progress = chapterIndex
            }
            this@ReaderActivity.chapterIndex = chapterIndex
            chapterFragment?.updateSelectedChapter(chapterIndex)

        }

        override fun onPageLeave(word: String, chapterIndex: Int) {
            mPresenter.checkPageLabel(readerView)
            val current = System.currentTimeMillis()
            // Whole seconds since the last page leave or onStart: 95,400 ms gives 95.
            val gapTime = (current - startTime) / 1000

            val record = ReadRecord()
           // Ids that are not numeric are stored as 0.
           record.bookId = mBookId.toLongOrNull() ?: 0
            record.chapterId = word.toLongOrNull() ?: 0
            record.duration = gapTime
            record.readTime = dateTimeFormat.format(Date())
            record.chapterIndex = chapterIndex

            pageLabels.add(record)
            println("key: $word------ time:$gapTime------$chapterIndex")
            // The reset makes each record count only its own page.
            startTime = current
        }

        override fun onLoadingStart() {
            showLoading()
        }

        override fun onLoadingEnd() {
            hideLoading()
        }

        override fun onLoadChapterFailure(chapterIndex: Int) {
            com.a.a.f.c("onLoadChapterFailure:$chapterIndex")
            chapterLoaded = false
        }

        override fun onCenterClick() {
            com.a.a.f.c("onCenterClick")
            toggleControls()
        }
    }

    inner class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (readerView != null) {
                if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                    // The stored value is 100 minus the level: 80 gives 20, and a missing extra
                    // gives 100.
                    val level = 100 - intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    readerView!!.setBattery(level)
                } else if (Intent.ACTION_TIME_TICK == intent.action) {
                    // Refreshed on each minute tick as HH:mm.
                    readerView!!.setTime(timeFormat.format(Date()))
                }
            }
        }
    }

    companion object {
        private val TAB_CHAPTER = 1
        private val TAB_LABEL = 2
        private const val EXTRA_KEY_PAGE_ANIMATION = "page_cur_animation"
        private const val EXTRA_KEY_BOOK_ID = "book_id"
        private const val EXTRA_KEY_PAGE_BACKGROUND = "page_background"
        private const val EXTRA_KEY_READ_CHAPTER_ID = "chapter_id"
    }
}
