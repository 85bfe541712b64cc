/*
 * The activity builds the reading screen around a page widget that is created only after the
 * presenter delivers the book catalog. Chapter moves from the previous and next buttons, the seek
 * bar, the saved position and drawer events all go through chapterSubject. That stream drops
 * out-of-range indexes, waits out 500 ms of quiet, and then updates the info line, the seek bar
 * and the widget. The widget reports back through PageListener, which keeps chapterIndex, the seek
 * bar and the chapter menu in step. EventBus Messages drive the ads, the funds dialog, label jumps
 * and finishing, while mRealm is shared by the label, bookshelf and progress code.
 */
package com.cynezo.hi.read.ui.activity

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
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatDelegate
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import com.bytedance.sdk.openadsdk.TTBannerAd
import com.hi.commonlib.base.BaseActivity
import com.hi.commonlib.config.AppConfig
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ScreenUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.cynezo.adlib.AdBean
import com.cynezo.adlib.CommNativeListener
import com.cynezo.adlib.HRADManager
import com.cynezo.hi.read.R
import com.cynezo.hi.read.common.ReaderInform
import com.cynezo.hi.read.common.SettingManager
import com.cynezo.hi.read.common.ShareManager
import com.cynezo.hi.read.common.ThemeManager
import com.cynezo.hi.read.contact.ReaderContact
import com.cynezo.hi.read.db.DBManager
import com.cynezo.hi.read.db.HRLabelTable
import com.cynezo.hi.read.entity.HRCatalogModel
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.listener.AbstractNativeExpressAdListener
import com.cynezo.hi.read.listener.OnReadStateChangeListener
import com.cynezo.hi.read.ui.fragment.ChapterMenuFragment
import com.cynezo.hi.read.ui.fragment.LabelMenuFragment
import com.cynezo.hi.read.widget.BaseReaderView
import com.cynezo.hi.read.widget.NoAimWidget
import com.cynezo.hi.read.widget.dialog.DialogNotSufficientFunds

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_reader.*
import kotlinx.android.synthetic.main.view_config_reader.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reader screen: builds the page widget once the catalog arrives, hosts the chapter and label
 * drawer, the bottom chapter, font, lightness and theme controls, and the reader ads.
 */
class ReaderActivity : BaseActivity(), ReaderContact.View {
    override fun getLayoutId(): Int = R.layout.activity_reader

    // LabelMenuFragment and the page widget read the labels and the progress through mRealm.
    override fun isOpenRealm(): Boolean = true

    /**
     * Both this method and onEvent subscribe to Message, so every posted Message reaches both, and
     * each acts only on its own what codes; 23 closes the reader.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginAction(message: Message) {
        when (message.what) {
            23 -> finish()
        }
    }


    /**
     * The presenter is attached first so its callbacks have a view. The catalog is requested last
     * because showBookCatalogs needs the seek bar, the chapterSubject subscription and the time
     * filter to be ready. A book not yet on the bookshelf is added to it.
     */
    override fun initActivity() {
        mPresenter.attachView(this)
        initPage()
        bindListeners()
        mPresenter.getBookCatalogs(mBookId)
        // Only the local collect flag is checked here; bookShelfCompleted sets it once the
        // presenter reports success, so later opens skip the request.
        if (!DBManager.isCollectBook(mRealm!!, mBookId))
            mPresenter.addBookToBookShelf(mBookId)
    }

    private fun initPage() {
        initDrawer()
        // Without the extra, background 3 is used.
        val pageBackground = intent.getIntExtra(EXTRA_KEY_PAGE_BACKGROUND, 3)
        SettingManager.setDefaultBackground(pageBackground)
        // Null when the extra is absent, and restoreReadPosition then opens the saved position
        // instead of a chapter.
        chapterId = intent.getStringExtra(EXTRA_KEY_READ_CHAPTER_ID)
        // Captured once, before any theme radio change, and used by restoreReadPosition when the
        // widget is first built.
        savedTheme = SettingManager.getReadTheme()
        // The filter must be filled before showBookCatalogs registers the Receiver with it;
        // battery changes feed the page's battery indicator and minute ticks feed its clock.
        timeFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        timeFilter.addAction(Intent.ACTION_TIME_TICK)

        initBottomBars()
        ThemeManager.setReaderTheme(SettingManager.getReadTheme(), page_root)
        //新手指引
        if (TextUtils.isEmpty(AppConfig.getReaderGuide())) {
            // The overlay shows while no guide value is stored. Every tap sets the second image,
            // and the second tap removes the overlay and stores the current time, so the guide
            // never appears again.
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
                    AppConfig.setReaderGuide(System.currentTimeMillis().toString())
                }
            }
        }
    }

    private fun initDrawer() {
        // Locked closed, the drawer cannot be swiped open by the user; only iv_book_menu and the
        // Message handlers open or close it in code.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawer_layout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                // Each opening reapplies menuTab, which creates the chapter fragment on the first
                // open (menuTab starts at TAB_CHAPTER) and afterwards restores whichever tab was
                // last chosen.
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
        // through onChapterChange.
        menuTab = TAB_CHAPTER
        // The indicator slides only when the tab really changes: to 0 px for chapters here, and to
        // 150 dp for labels in showLabelMenu.
        if (!tv_chapter_menu_btn.isSelected) {
            v_seek.animate().setDuration(100).setInterpolator(LinearInterpolator()).translationX(0f)
        }
        tv_chapter_menu_btn.isSelected = true
        tv_labels_btn.setSelected(false)
        tv_chapter_menu_btn.setTextColor(ContextCompat.getColor(this, R.color.app_theme_color))
        tv_labels_btn.setTextColor(ContextCompat.getColor(this, R.color.app_text_color))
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
            v_seek.animate().setDuration(100).setInterpolator(LinearInterpolator()).translationX(ScreenUtil.dpToPxInt(150f).toFloat())
        }
        tv_chapter_menu_btn.setSelected(false)
        tv_labels_btn.setSelected(true)
        tv_labels_btn.setTextColor(ContextCompat.getColor(this, R.color.app_theme_color))
        tv_chapter_menu_btn.setTextColor(ContextCompat.getColor(this, R.color.app_text_color))
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        if (labelFragment == null) {
            // Built once with the book id, then only shown or hidden, like the chapter fragment.
            labelFragment = LabelMenuFragment.newInstance(mBookId)
            ft.add(R.id.parent, labelFragment!!)
        }
        if (chapterFragment != null) {
            ft.hide(chapterFragment!!)
        }
        ft.show(labelFragment!!)
        ft.commit()
    }

    private fun bindListeners() {
        // chapterSubject starts at -1 and replays it on subscribe, and the filter drops that value
        // along with any index at or past the catalog size, including anything sent before the
        // catalog arrives (size 0). debounce keeps only the last index after 500 ms without a new
        // one. For example, pressing next three times quickly from chapter 4 jumps straight to 7.
        // Because debounce emits off the main thread, observeOn brings the result back before the
        // views are touched.
        val seekChapterDisposable = chapterSubject.filter { integer -> integer >= 0 && integer < (catalog?.data?.size ?: 0) }.debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { index ->
            updateChapterInfo(index)
            // Setting progress in code reports fromUser false, so the seek bar listener does not
            // feed this index back into the stream.
            sb_chapter_seek?.progress = index
            readerView?.jumpToChapter(index)
        }

        addSubscription(seekChapterDisposable)

        iv_font_seek?.setOnClickListener { showFontControl() }
        iv_book_menu?.setOnClickListener{
            if (drawer_layout.isDrawerOpen(GravityCompat.START))
                drawer_layout.closeDrawer(Gravity.START)
            else
                drawer_layout.openDrawer(Gravity.START)
        }
        btn_close.setOnClickListener { exitReader() }
        iv_book_share.setOnClickListener { ShareManager.showShareView(this, "book-detail", mBookId) }
        iv_page_label_btn.setOnClickListener { toggleLabel() }
        iv_reader_more.setOnClickListener {
            showMoreMenu(iv_reader_more)
        }
        // The shadow is visible only while the controls are shown, so tapping outside them hides
        // them.
        shadow.setOnClickListener { toggleControls() }
        //拦截加载层的点击事件
        reader_loading.setOnClickListener(null)
        bindChapterControls()

        tv_chapter_menu_btn.setOnClickListener { showChapterMenu() }
        tv_labels_btn.setOnClickListener { showLabelMenu() }
    }

    private var morePopup: PopupWindow? = null
    /**
     * The popup is built once and reused. The transparent background and focusable flag let a
     * touch outside it or the back key close it.
     */
    private fun showMoreMenu(view: View) {
        if (morePopup == null) {
            val layout = LayoutInflater.from(this).inflate(R.layout.layout_book_more_menu, window.decorView as ViewGroup, false)
            morePopup = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            morePopup!!.setBackgroundDrawable(ColorDrawable(0x00000000))
            morePopup!!.isFocusable = true
            layout.findViewById<TextView>(R.id.tv_book_inner_search).setOnClickListener(BookSearchClickListener)
            layout.findViewById<TextView>(R.id.tv_book_reviews).setOnClickListener(BookReviewClickListener)
            layout.findViewById<TextView>(R.id.tv_book_share).setOnClickListener {
                ShareManager.showShareView(this@ReaderActivity, "book-detail", mBookId)
            }
        }
        morePopup?.showAsDropDown(view)
    }

    private fun updateChapterInfo(chapterIndex: Int) {
        // Callers pass only indexes already inside the catalog. Progress is the index share of the
        // chapter count, cut to an integer: index 3 of 8 gives 37.5 and shows 37%, and the first
        // chapter always shows 0%.
        val title = catalog?.data?.get(chapterIndex)?.title ?: ""
        val progress = chapterIndex * 100f / (catalog?.data?.size ?: 1)
        tv_chapter_info.text = getString(R.string.chapter_info, title, "${progress.toInt()}%")
    }

    /**
     * An existing label is matched by book, chapter and paragraph, so the same button adds or
     * removes it. The label menu is notified even when no page label is available.
     */
    private fun toggleLabel() {
        // This is whatever label the widget builds for the current page; when it is null the
        // database is left unchanged.
        val pageLabel = readerView?.pageLabel
        if (pageLabel != null) {
            val existLabel = DBManager.queryLabel(mRealm!!, pageLabel.bookId, pageLabel.chapterId, pageLabel.paragraphId)
            if (existLabel != null) {
                DBManager.deleteLabel(mRealm!!, existLabel)
                ToastUtil.showShortToast("移除标签成功")
                iv_page_label_btn?.isSelected = false
            } else {
                // id is the label's primary key, so each new label gets its own.
                pageLabel.id = UUID.randomUUID().toString()
                pageLabel.date = Date()
                DBManager.addLabel(mRealm!!, pageLabel)
                ToastUtil.showShortToast("添加标签成功")
                iv_page_label_btn?.isSelected = true
            }
        }
        ReaderInform.informLabelChangeEvent()
    }

    private fun bindChapterControls() {

        button_chapter_previous.setOnClickListener {
            // Previous stops at 0, but at chapter 0 it still emits 0, which passes the filter and
            // jumps to chapter 0 again.
            chapterIndex = if (chapterIndex == 0) 0 else chapterIndex - 1
            chapterSubject.onNext(chapterIndex)
        }
        button_chapter_next.setOnClickListener {
            // Past the last chapter the next index is the chapter count, the seek bar max that
            // setCatalog sets. The stream filter discards that value, so no jump follows, and
            // chapterIndex stays on the last chapter, where the ad reports look it up.
            val next = if (chapterIndex >= (catalog?.data?.size ?: 0)) sb_chapter_seek?.max
                ?: 0 else chapterIndex + 1
            if (next < (catalog?.data?.size ?: 0)) chapterIndex = next
            chapterSubject.onNext(next)
        }
        iv_chapter_seek?.setOnClickListener { showChapterControl() }
        iv_lightness_seek.setOnClickListener { showLightnessControl() }
        sb_chapter_seek?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user are forwarded, and only once the widget exists.
                // chapterIndex is not touched here; it follows later through
                // PageListener.onChapterChanged.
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
        // The lightness, chapter and font panels are exclusive: each show method makes one visible
        // and hides the other two.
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
        // showControls and hideControls flip controlsVisible at once, so the shadow follows the
        // new state while the bars are still animating.
        shadow?.visibility = if (controlsVisible) View.VISIBLE else View.GONE
    }

    private fun showControls(visibility: Int) {
        // A visibility of 0 keeps the bars flat and any other value lifts them to 1; the only
        // caller passes 1. Full screen is left only when the config_view slide ends, so the system
        // bars come back after the controls are in place.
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

    private fun hideControls() {
        // The toolbar slides up by its own height and config_view slides down by its own, each
        // over 180 ms. Full screen returns once the toolbar is out of view.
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
        // The runtime check keeps the elevation calls off devices below API 21; the annotation
        // only marks the method for lint.
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar?.elevation = elevation
            config_view?.elevation = elevation
        }
    }

    private fun exitReader() {
        if (readerView != null) {
            // The position is saved here and again in onDestroy, which finish leads to.
            val pagePos = readerView?.readPos
            SettingManager.saveReadProgress(mRealm!!, pagePos, mBookId, SettingManager.getReadFontSize())
        }
        finish()
    }

    private fun initBottomBars() {
        shadow.visibility = View.GONE
        showChapterControl()
        // measure(0, 0) asks for the unconstrained size before any layout pass, so measuredHeight
        // can place config_view just below the screen. Together with the toolbar set 80 dp up,
        // this starts the controls hidden, which matches controlsVisible being false.
        config_view.measure(0, 0)
        setFullScreen(true)
        toolbar.translationY = -ScreenUtil.dpToPxInt(80f).toFloat()
        config_view.translationY = config_view.measuredHeight.toFloat()
        initThemeAndFont()
    }

    private fun initThemeAndFont() {
        initFontAndLightness()
        bindThemeGroup()
    }

    private fun bindThemeGroup() {
        // The stored theme is checked before the listener is attached, so selecting it at start
        // does not run applyTheme.
        selectThemeRadio()

        rg_theme_group?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.white_theme -> applyTheme(false, ThemeManager.NORMAL)
                R.id.yellow_theme -> applyTheme(false, ThemeManager.YELLOW)
                R.id.green_theme -> applyTheme(false, ThemeManager.GREEN)
                R.id.gray_theme -> applyTheme(false, ThemeManager.GRAY)
                // Only the black option turns night mode on; the four others pass false with their
                // own theme.
                R.id.black_theme -> applyTheme(true, ThemeManager.NIGHT)
            }
        })


    }

    /**
     * A negative theme falls back to the stored one. In night mode the widget always gets NIGHT
     * and the night text colours, while page_root gets currentTheme. setDefaultNightMode is
     * AppCompat's app-wide night setting, not one tied to this screen.
     */
    private fun applyTheme(nightMode: Boolean, theme: Int) {
        SettingManager.setReadMode(nightMode)
        AppCompatDelegate.setDefaultNightMode(if (nightMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        currentTheme = if (theme < 0) SettingManager.getReadTheme() else theme
        readerView?.setTheme(if (nightMode) ThemeManager.NIGHT else currentTheme)
        readerView?.setTextColor(ContextCompat.getColor(this, if (nightMode) R.color.chapter_content_night else R.color.chapter_content_day), ContextCompat.getColor(this, if (nightMode) R.color.chapter_title_night else R.color.chapter_title_day))
        ThemeManager.setReaderTheme(currentTheme, page_root)
        selectThemeRadio()
    }

    private fun selectThemeRadio() {
        // A stored theme outside these five constants leaves the group as it is.
        val theme = SettingManager.getReadTheme()
        when (theme) {
            ThemeManager.NORMAL -> rg_theme_group?.check(R.id.white_theme)
            ThemeManager.YELLOW -> rg_theme_group?.check(R.id.yellow_theme)
            ThemeManager.GREEN -> rg_theme_group?.check(R.id.green_theme)
            ThemeManager.GRAY -> rg_theme_group?.check(R.id.gray_theme)
            ThemeManager.NIGHT -> rg_theme_group?.check(R.id.black_theme)
        }
    }

    private fun initFontAndLightness() {
        // The shown size is the stored progress plus 12, so progress 4 shows 16. The seek bar
        // itself runs from 0 to FONT_PROGRESS_MAX.
        val fontSize = SettingManager.getReadFontProgress() + 12
        tv_font_size.text = fontSize.toString()
        sb_fs.max = SettingManager.FONT_PROGRESS_MAX
        sb_fs.progress = SettingManager.getReadFontProgress()
        // The plus and minus buttons step by one inside 0..max, and each step goes through the
        // seek bar stream below like a drag does.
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
        // RxSeekBar.changes also emits the current progress when subscribed. debounce waits for
        // 300 ms of quiet, so a drag or repeated taps apply only the final value. The widget
        // receives the raw progress, while the label shows progress plus 12.
        val fontSizeDisposable = RxSeekBar.changes(sb_fs).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Int> {
            tv_font_size.text = (it + 12).toString()
            readerView?.setFontSize(it)
        })

        addSubscription(fontSizeDisposable)
        sb_lightness.max = 100
        sb_lightness.progress = SettingManager.getReadBrightness()
        // There is no debounce here, so every step changes the window at once. screenBrightness
        // runs from 0 to 1, so progress 50 gives 0.5. The first emission applies the saved
        // brightness when the screen opens.
        val lightnessDisposable = RxSeekBar.changes(sb_lightness).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Int> {
            val attributes = window.attributes
            attributes.screenBrightness = it / 100f
            window.attributes = attributes
            SettingManager.saveReadBrightness(it)
        })
        addSubscription(lightnessDisposable)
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

    private fun setFullScreen(enable: Boolean) {
        // From API 19, immersive sticky flags hide the status and navigation bars until a swipe
        // shows them for a while; older versions use the window fullscreen flag.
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
                // Leaving full screen keeps LAYOUT_STABLE and LAYOUT_FULLSCREEN, so the content
                // stays laid out under the status bar and does not jump. Dark bar icons on the
                // white bars are asked for where the API allows.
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

    override fun showBookCatalogs(data: HRData<HRCatalogModel>) {
        catalog = data
        // The seek bar range is 0..size, one more than the last index. That top value is the one
        // the chapter stream filters out.
        sb_chapter_seek?.max = catalog?.data?.size ?: 0
        // Each call builds a new widget and replaces the previous one in page_container.
        createPageWidget()
        restoreReadPosition()
    }

    private fun restoreReadPosition() {
        // Runs once per successful load. onLoadChapterFailure clears the flag so a later
        // showBookCatalogs restores again.
        if (!chapterLoaded) {
            chapterLoaded = true
            //恢复上次阅读
            if (readerView != null) {
                // The intent's chapter id is used, and without one the book opens at its saved
                // place.
                if (!TextUtils.isEmpty(chapterId)) {
                    // findChapterIndex returns 0 when no chapter matches, so an unknown id opens
                    // the first chapter. The jump goes through the debounced stream, so the theme
                    // is set directly beforehand.
                    val index = findChapterIndex(chapterId!!)
                    readerView?.setTheme(savedTheme)
                    chapterSubject.onNext(index)
                } else {
                    readerView?.init(savedTheme)
                }
            }
        }
    }

    private fun findChapterIndex(chapterId: String): Int {
        // A linear scan in which the first content_id match wins and no match leaves 0.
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
        readerView = NoAimWidget(this, mBookId, catalog, PageListener())
        if (receiver == null) {
            // The Receiver is created once but registered on every call. ACTION_BATTERY_CHANGED is
            // a sticky broadcast, so registering delivers the current battery level right away,
            // while the clock is set only on the next minute tick.
            receiver = Receiver()
        }
        registerReceiver(receiver, timeFilter)
        // Night text colours are applied only when night mode is stored.
        if (SettingManager.getReadMode()) {
            readerView?.setTextColor(ContextCompat.getColor(this, R.color.chapter_content_night), ContextCompat.getColor(this, R.color.chapter_title_night))
        }

        if (page_container != null) {
            page_container.removeAllViews()
            page_container.addView(readerView)
        }
        if (Build.VERSION.SDK_INT >= 24) {
            // The widget adjusts for multi-window mode only where the API has it (24 and up).
            if (isInMultiWindowMode) {
                readerView?.fitMultiWindowMode()
            }
        }
    }

    override fun setLabelView(isLabelPage: Boolean) {
        // Called with the presenter's answer to isLabelPage, which PageListener asks for on each
        // page change.
        iv_page_label_btn?.isSelected = isLabelPage
    }

    override fun bookShelfCompleted() {
        DBManager.addCollectBook(mRealm!!, mBookId)
    }

    override fun showLoading() {
        if (reader_loading != null) {
            // The frame animation starts only if it is not already running, so repeated load
            // starts do not restart it.
            val animationDrawable = iv_loading_anim?.background as AnimationDrawable
            if (!animationDrawable.isRunning) {
                animationDrawable.start()
            }
            reader_loading.visibility = View.VISIBLE
        }
    }

    override fun dismissLoading() {
        if (reader_loading != null) {
            reader_loading.visibility = View.GONE
            // The same iv_loading_anim view is looked up by id inside reader_loading, and its
            // animation is stopped after the layer is hidden.
            val animationDrawable = reader_loading.findViewById<View>(R.id.iv_loading_anim).background as AnimationDrawable
            if (animationDrawable.isRunning) {
                animationDrawable.stop()
            }
        }
    }

    override fun isOpenEventBus(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: Message) {
        // 8 jumps to chapter arg1 through the debounced stream, and 9 jumps to the HRLabelTable in
        // obj. Both close the drawer and toggle the controls.
        if (message.what == 8) {
            drawer_layout.closeDrawer(Gravity.START)
            toggleControls()
            chapterSubject.onNext(message.arg1)
        } else if (message.what == 9) {
            drawer_layout.closeDrawer(Gravity.START)
            toggleControls()
            readerView?.jumpToPage(message.obj as HRLabelTable)
        } else if (message.what == 17) {
            // Code 17 shows an in-page ad: it destroys the previous express view, tags the
            // container with the page number in arg1 and fetches the new ad into it. expressAD
            // holds the result only when it is a NativeExpressAD and is null otherwise.
            expressADView?.destroy()
            // The last ad's view leaves the reused container before the next one is added.
            mReaderADContainerParent.removeAllViews()
            mReaderADContainerParent.setTag(R.id.ad_page, message.arg1)
            val adBean = message.data.getSerializable("ad_bean") as AdBean
            postid = adBean.postid
            val adObj = HRADManager.fetchNativeAD(adBean, this, mReaderADContainerParent, nativeListener)
            expressAD = adObj as? NativeExpressAD

            // The container's top sits 40 px below the offset in arg2, so an arg2 of 600 puts it
            // at 640. The container is full width and 400 px tall.
            mReaderADContainerParent.y = (message.arg2 + 40).toFloat()
            page_container.addView(mReaderADContainerParent)
        } else if (message.what == 18) {
            // Code 18 takes the in-page container off the page and destroys the express view. Code
            // 20 loads the bottom banner, and code 21 empties ad_container.
            page_container.removeView(mReaderADContainerParent)
            expressADView?.destroy()
        } else if (message.what == 20) {
            val adBean = message.data.getSerializable("ad_bean") as AdBean
            loadBannerAd(adBean)
        } else if (message.what == 21) {
            ad_container.removeAllViews()
        } else if (message.what == 32) {
            // obj is "balance@price", e.g. "30@50".
            val funds = (message.obj as String).split("@")
            // The dialog is built once, with its cancel and pay actions, and reused; only its text
            // is refreshed on each code 32. Code 33 closes it.
            if (fundsDialog == null) {
                fundsDialog = DialogNotSufficientFunds(this)
                fundsDialog!!.setCancelListener(CancelDialogClickListener(fundsDialog!!))
                fundsDialog!!.setPayListener { switchPageTo(HRVoucherActivity::class.java) }
            }
            // The first part fills the string's first argument and the second part fills the
            // second.
            fundsDialog!!.findViewById<TextView>(R.id.txt_funds_info).text = getString(R.string.not_sufficient_funds, funds[0], funds[1])
            fundsDialog!!.show()
        } else if (message.what == 33) {
            fundsDialog?.dismiss()
        }
    }

    /**
     * With the setting on, volume down taps the right edge of the page and volume up the left
     * edge, so the keys flip like taps do.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val view = readerView
        if (view != null && SettingManager.isVolumeFlipEnable() && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            // The synthetic tap is 1 px from the right edge for volume down and 1 px from the left
            // for volume up, at y = 1. The press and release share one timestamp.
            val x = if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) view.width - 1f else 1f
            val time = SystemClock.uptimeMillis()
            val down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 1f, 0)
            val up = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 1f, 0)
            // As with a finger, the release follows only when the press was taken.
            if (view.dispatchTouchEvent(down)) view.dispatchTouchEvent(up)
            down.recycle()
            up.recycle()
            // Returning true consumes the key, so the volume does not change while volume flipping
            // is on.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The position is saved before super closes mRealm.
        if (readerView != null) {
            val pagePos = readerView!!.readPos
            SettingManager.saveReadProgress(mRealm!!, pagePos, mBookId, SettingManager.getReadFontSize())
        }
        super.onDestroy()
        // receiver is non-null only if showBookCatalogs ran, so a screen closed before its catalog
        // arrived has nothing to unregister.
        receiver?.let {
            unregisterReceiver(it)
        }

        // The presenter is detached last, after the receiver is unregistered.
        mPresenter.detachView()
    }

    override fun onBackPressed() {
        // Back always saves and leaves the reader, even while the drawer or a control panel is
        // open.
        exitReader()
    }

    /**
     * Created on first use, which is initActivity's attachView call.
     */
    private val mPresenter: ReaderContact.Presenter by lazy(ReaderPresenterProvider)
    /**
     * Read from the intent once, on first access.
     */
    private val mBookId: String by lazy {
        intent.getStringExtra(EXTRA_KEY_BOOK_ID)
    }
    private var guideClicks = 0
    private var chapterId: String? = null
    /**
     * False from the start, matching initBottomBars, which places both bars off screen.
     */
    private var controlsVisible: Boolean = false
    /**
     * Set by restoreReadPosition and cleared by onLoadChapterFailure.
     */
    private var chapterLoaded: Boolean = false
    // catalog
    private var catalog: HRData<HRCatalogModel>? = null
    private var readerView: BaseReaderView? = null
    private var receiver: Receiver? = null
    private var chapterFragment: ChapterMenuFragment? = null
    private var labelFragment: LabelMenuFragment? = null
    private var savedTheme: Int = -1
    private var currentTheme: Int = -1
    /**
     * Written by the previous and next buttons and by PageListener; it picks the chapter named in
     * the ad reports.
     */
    private var chapterIndex: Int = 0
    private var expressAD: NativeExpressAD? = null
    private var expressADView: NativeExpressADView? = null
    /**
     * The id of the most recently fetched in-page or bottom ad. Clicks and exposures are reported
     * against it, or against an empty id when no ad has been fetched.
     */
    private var postid: String? = null
    private var fundsDialog: DialogNotSufficientFunds? = null

    /**
     * Built once, full width and 400 px tall, and reused for every in-page ad. It is inflated with
     * page_container only for layout params and is added to it in code 17.
     */
    private val mReaderADContainerParent: ViewGroup by lazy {
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = 400
        val adparams = FrameLayout.LayoutParams(width, height)
        val view = LayoutInflater.from(this).inflate(R.layout.layout_reader_ad_container, page_container, false) as ViewGroup
        view.layoutParams = adparams
        return@lazy view
    }

    /**
     * Remembers the last tab shown, so the next drawer opening reopens it.
     */
    private var menuTab = TAB_CHAPTER
    //用于章节加载的节流
    private val chapterSubject = BehaviorSubject.createDefault(-1)
    /**
     * Filled with the battery and time actions in initPage.
     */
    private val timeFilter = IntentFilter()
    @SuppressLint("SimpleDateFormat")
    private val timeFormat = SimpleDateFormat("HH:mm")

    /**
     * Receives the in-page ad from either network: Tencent through the native express callbacks,
     * Toutiao through a banner placed into the in-page container. Exposure also redraws the page
     * through scheduleAdShow.
     */
    private val nativeListener = object : AbstractNativeExpressAdListener(), CommNativeListener {
        override fun onADLoaded(adList: List<NativeExpressADView?>?) {
            // Only the first view in the list is added and rendered.
            expressADView = adList?.get(0)
            mReaderADContainerParent.addView(expressADView)
            expressADView?.render()
        }

        override fun onADExposure(adView: NativeExpressADView?) {
            scheduleAdShow("Tencent")
        }

        override fun onADClicked(adView: NativeExpressADView?) {
            contentAdRespondedNotify("clicked", "Tencent")
        }

        override fun onBannerAdLoad(bannerAd: TTBannerAd?) {
            // A missing banner or banner view leaves the container empty.
            if (bannerAd == null) {
                return
            }
            val adView = bannerAd.bannerView ?: return

            mReaderADContainerParent.addView(adView)
            bannerAd.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
                override fun onAdClicked(view: View, type: Int) {
                    contentAdRespondedNotify("clicked", "Toutiao")
                }

                override fun onAdShow(view: View, type: Int) {
                    scheduleAdShow("Toutiao")
                }
            })
        }

        // Errors are ignored; the container keeps whatever it holds.
        override fun onError(code: Int, message: String?) {
        }
    }

    /**
     * The bottom ad_container is filled through ReaderBannerListener. postid is set first because
     * the listener may report before fetchBannerAD returns.
     */
    private fun loadBannerAd(adBean: AdBean) {
        postid = adBean.postid
        HRADManager.fetchBannerAD(adBean, this, ad_container, ReaderBannerListener(this))
    }

    private fun scheduleAdShow(vendor: String) {
        // The page is redrawn now and again 30 ms later on a timer, and then the exposure is
        // reported.
        readerView?.showAdvertisement()
        val adDelayShowDisposable = Observable.timer(30, TimeUnit.MILLISECONDS).compose(TransformUtils.defaultSchedulers()).subscribe {
            readerView?.showAdvertisement()
        }

        addSubscription(adDelayShowDisposable)
        contentAdRespondedNotify("exposure", vendor)
    }

    /**
     * Reports a clicked or exposure event of the last fetched ad, tied to the book and to the
     * chapter at chapterIndex when it fires. vendor only names the network.
     */
    fun contentAdRespondedNotify(action: String, vendor: String) {
        // The content id is empty when there is no catalog or chapter entry.
        val contentId = catalog?.data?.get(chapterIndex)?.content_id ?: ""
        mPresenter.contentAdResponded(postid ?: "", "content", action, mBookId, contentId)
    }

    private inner class PageListener : OnReadStateChangeListener {

        override fun onFlip() {

        }

        override fun onChapterChanged(chapter: Int) {
            // Setting progress in code is not fromUser, so this sync does not send the chapter
            // back into the stream.
            if (sb_chapter_seek != null) {
                sb_chapter_seek?.progress = chapter
            }
            this@ReaderActivity.chapterIndex = chapter
            // This keeps the open chapter menu in step with chapters reached by turning pages.
            chapterFragment?.onChapterChange(chapter)

        }

        /**
         * The label button follows each page shown.
         */
        override fun onPageChanged(key: String, fontNum: Int) {
            mPresenter.isLabelPage(readerView)
        }

        override fun onLoadStart() {
            showLoading()
        }

        override fun onLoadCompleted() {
            dismissLoading()
        }

        override fun onLoadChapterFailure(chapter: Int) {
            chapterLoaded = false
        }

        override fun onCenterClick() {
            // A tap in the page's centre shows or hides the bars, the same as the shadow does.
            toggleControls()
        }
    }

    inner class Receiver : BroadcastReceiver() {
        /**
         * Broadcasts that arrive before the widget exists are ignored.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (readerView != null) {
                if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                    // The widget receives 100 minus the level, so a battery at 80 passes 20, and a
                    // missing level (default 0) passes 100.
                    val level = 100 - intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    readerView!!.setBattery(level)
                } else if (Intent.ACTION_TIME_TICK == intent.action) {
                    readerView!!.setTime(timeFormat.format(Date()))
                }
            }
        }
    }

    companion object {
        /**
         * Tab ids for menuTab, followed by the intent extra keys read in initPage and by mBookId.
         */
        private val TAB_CHAPTER = 1
        private val TAB_LABEL = 2
        private const val EXTRA_KEY_BOOK_ID = "book_id"
        private const val EXTRA_KEY_PAGE_BACKGROUND = "page_background"
        private const val EXTRA_KEY_READ_CHAPTER_ID = "chapter_id"
    }
}
