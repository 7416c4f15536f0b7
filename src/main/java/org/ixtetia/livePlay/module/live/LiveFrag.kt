/*
 * Shows match lists on four ViewPager pages, with a tab row and an animated indicator under the
 * selected tab. loadMatches fetches "match_lists/$matchType" and stores the result in
 * SingletonLiveData. refreshAll then hands list type i to page i. An AckSignal event triggers a
 * full reload. A ScoreList event patches live scores into the type-0 list, but only while the
 * fragment is resumed and the host has tab position 3 selected. initData registers with EventBus
 * and onDestroy unregisters, so events reach the fragment only between those two calls.
 */
package org.ixtetia.livePlay.module.live

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galnera.mylibrary.widget.StatusBarView
import com.nineoldandroids.animation.ObjectAnimator
import app.ui.base.BaseFragment
import app.ui.base.TabPage
import app.media.AppUtils
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.event.AckSignal
import app.live.event.ScoreList
import app.chat.api.findFirstMatch
import app.res.attrs.ViewIds
import app.ui.dialog.LiveDateDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.live.LiveListData
import org.ixtetia.livePlay.entity.live.LiveTimeData
import org.ixtetia.livePlay.module.live.procotol.SingletonLiveData
import org.ixtetia.livePlay.widget.BallListView
import org.ixtetia.livePlay.widget.MultipleLayout

class LiveFrag: BaseFragment(), TabPage {
    /**
     * Set only by onTabSelected. It is true while the host's tab position 3 is selected, and it
     * gates both the reload in onResume and the score patching.
     */
    private var needRefresh = false
    private var dateList: ArrayList<LiveTimeData>? = null
    /**
     * Blocks a second request while one is in flight. Both response callbacks reset it.
     */
    private var loading = false
    private var currentTab = 0
    private var selectedTimeIndex = 0
    /**
     * Built once with indexes 0 to 3. The pager adapter reuses these same instances, so its count
     * of 4 must match this array.
     */
    private val views by lazy { createViews() }
    private var matchType = "99"


    override fun getLayoutId(): Int {
        return R.layout.frag_live
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        // The indicator waits for the first layout pass, because tabFirst's left is not measured
        // before then.
        loadMatches(0)
        switchTab(0)
        val viewTreeObserver = requireView().findViewById<TextView>(ViewIds.tabFirst).viewTreeObserver
        // The listener removes itself, so it runs once. A duration of 0 places the indicator
        // without animating it.
        viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                requireView().findViewById<TextView>(ViewIds.tabFirst).viewTreeObserver.removeOnGlobalLayoutListener(this)
                moveIndicator(0, 0)
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        requireView().findViewById<ImageView>(ViewIds.ivDate).setOnClickListener {
            //选择时间筛选赛程
            LiveDateDialog(requireActivity()).setSelectedPosition(selectedTimeIndex)
                .showAtPosition(AppUtils.dpToPx2(requireActivity(), 87f).toInt())
                .setOnDateSelectListener(object : LiveDateDialog.OnDateSelectListener {
                    override fun onDateSelected(position: Int, date: String) {
                        // Stored so the next dialog opens with this date preselected.
                        selectedTimeIndex = position
                        // This holds the pager's current page index, so only the visible page
                        // receives the date position.
                        val adapter = requireView().findViewById<ViewPager>(ViewIds.livePager).currentItem
                        views[adapter].setCurrent(position)
                    }
                })
                .setDateList(dateList)
                .show()
        }
        requireView().findViewById<TextView>(ViewIds.tvScrollTop).setOnClickListener {
            views[requireView().findViewById<ViewPager>(ViewIds.livePager).currentItem].scrollToTop()
        }
        requireView().findViewById<TextView>(ViewIds.tabFirst).setOnClickListener {
            // switchTab marks the current tab as selected, so tapping the active tab does nothing.
            if(!requireView().findViewById<TextView>(ViewIds.tabFirst).isSelected) {   // 防止重复点击
                switchTab(0)
            }
        }
        requireView().findViewById<TextView>(ViewIds.tabSecond).setOnClickListener {
            if(!requireView().findViewById<TextView>(ViewIds.tabSecond).isSelected) {   // 防止重复点击
                switchTab(1)
            }
        }
        requireView().findViewById<TextView>(ViewIds.tabThird).setOnClickListener {
            if(!requireView().findViewById<TextView>(ViewIds.tabThird).isSelected) {   // 防止重复点击
                switchTab(2)
            }
        }
        requireView().findViewById<RelativeLayout>(ViewIds.tabFourthLayout).setOnClickListener {
            if(!requireView().findViewById<RelativeLayout>(ViewIds.tabFourthLayout).isSelected) {     // 防止重复点击
                switchTab(3)
            }
        }
        // A swipe moves the indicator and updates the selected tab to match the new page.
        requireView().findViewById<ViewPager>(ViewIds.livePager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                moveIndicator(position)
                switchTab(position)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // The spacer view takes the system status bar height, so the tab row sits below the status
        // bar.
        val lp = requireView().findViewById<StatusBarView>(ViewIds.statusBar).layoutParams
        lp.height = AppUtils.getStatusBarHeight(requireActivity())
        requireView().findViewById<StatusBarView>(ViewIds.statusBar).layoutParams = lp
        val adapter = BallPagerAdapter()
        requireView().findViewById<ViewPager>(ViewIds.livePager).adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 全部数据需要重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewRefreshEvent(event: AckSignal) {
        // If a request is already running, loadMatches returns without starting another one.
        loadMatches(0)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on resume only while needRefresh is set, i.e. while host tab 3 is selected.
        if (needRefresh) {
            loadMatches(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScoreEvent(event: ScoreList) {
        try {
            // Scores are patched only while the list is on screen. Otherwise the event is dropped
            // and the next reload brings fresh data.
            if (!needRefresh || !isResumed) {
                return
            }
            val bst = SingletonLiveData.getInstance()
            val list = bst.getListByType(0)
            if (list.isNullOrEmpty() || event.scores.isNullOrEmpty()) {
                return
            }
            val data = bst.getListByType(0)!!
            val first: MutableList<LiveListData.LiveBean> = ArrayList()
            // Only the first group of the type-0 list is searched. subList(0, 1) cannot fail here,
            // because the empty list was rejected above.
            for (entity in data.subList(0, 1)) {
                first.addAll(entity.list)
            }
            for (score in event.scores) {
                // Matches by tournament_id, and only the first bean with that id is updated.
                val liveBean = first.findFirstMatch { it.tournament_id == score.tournament_id }
                if (liveBean != null) {
                    // In these checks, 0, an empty string and state 999 all mean "no change". For
                    // example, an incoming away_score of 0 leaves an existing 2 as it is, so a
                    // real 0 can never overwrite a score.
                    if (score.away_score != 0) {
                        liveBean.away_score = score.away_score
                    }
                    if (score.home_score != 0) {
                        liveBean.home_score = score.home_score
                    }
                    if (!TextUtils.isEmpty(score.on_time)) {
                        liveBean.on_time = score.on_time
                    }
                    // This is written after on_time, so when both fields are non-empty, on_time
                    // ends up holding surplus_time.
                    if (!score.surplus_time.isNullOrEmpty()) {
                        liveBean.on_time = score.surplus_time
                    }
                    if (score.state != 999) {
                        liveBean.state = score.state
                    }
                }
                // This runs once per score entry, whether or not it matched, so every entry
                // redraws all four pages.
                for (view in views) {
                    view.notifyDataChanged()
                }
            }
        } catch (ignored: Exception) {

        }
    }

    private fun createViews(): Array<BallListView> {
        // Each view gets its page index 0 to 3.
        return Array(4) {BallListView(requireContext(), it)}
    }

    fun loadMatches(index: Int) {
        // Only index 0 starts a request. Any other value does nothing.
        if (index == 0) {
            if (loading) return

            loading = true
            HttpClient.getWithActivity(activity,
                "match_lists/$matchType", LiveListData::class.java, object : ResponseHandler {
                    override fun onError(result: Any?) {
                        // The view work is wrapped because requireView throws once the fragment's
                        // view is gone. loading is reset afterwards, so a later call can retry.
                        try{
                            BallListView.setRefreshingFlag(false)
                            views.forEach { it.stopRefresh() }
                            requireView().findViewById<MultipleLayout>(ViewIds.stateLayout).showContent()
                        }catch (ignored :java.lang.Exception){

                        }
                        loading = false
                        showToast(ApiErrorHelper.parse(result))
                    }

                    override fun onReadData(data: Any?) {
                        val listResult = data as LiveListData
                        // When the response has no data, the previous dateList and singleton lists
                        // are kept, and refreshAll redraws from them.
                        if (listResult.data != null) {
                            dateList = listResult.data.date_list
                            SingletonLiveData.getInstance().updateLists(listResult.data.match_list)
                        }
                        // The pages are filled before the state layout switches to content, so the
                        // content is never shown empty.
                        refreshAll()
                        requireView().findViewById<MultipleLayout>(ViewIds.stateLayout).showContent()
                        BallListView.setRefreshingFlag(false)
                        views.forEach { it.stopRefresh() }
                        loading = false
                    }
                })
        }
    }

    /**
     * 将指示器移动到对应的标签下
     */
    private fun moveIndicator(index: Int, duration: Long = 200) {
        // Any index above 2 falls through to the fourth tab's layout.
        val target = when (index) {
            0 -> requireView().findViewById<TextView>(ViewIds.tabFirst)
            1 -> requireView().findViewById<TextView>(ViewIds.tabSecond)
            2 -> requireView().findViewById<TextView>(ViewIds.tabThird)
            else -> requireView().findViewById<RelativeLayout>(ViewIds.tabFourthLayout)
        }
        // left is relative to the tab's parent. For example, a left of 200 plus an offset of 54
        // from dpToPx2 gives a translationX of 254.
        val start = target.left
        ObjectAnimator.ofFloat(requireView().findViewById<View>(ViewIds.tabIndicator), "translationX",
            start + AppUtils.dpToPx2(requireContext(), 18f))
            .setDuration(duration).start()
    }

    private fun switchTab(index: Int) {
        // When the page actually changes, ViewPager fires onPageSelected. That listener moves the
        // indicator and calls switchTab again, which is how a tap animates the indicator.
        requireView().findViewById<ViewPager>(ViewIds.livePager).setCurrentItem(index)
        currentTab = index
        requireView().findViewById<TextView>(ViewIds.tabFirst).isSelected = false
        requireView().findViewById<TextView>(ViewIds.tabSecond).isSelected = false
        requireView().findViewById<TextView>(ViewIds.tabThird).isSelected = false
        // The fourth tab's TextView is marked selected, while its click check reads the enclosing
        // tabFourthLayout.
        requireView().findViewById<TextView>(ViewIds.tabFourth).isSelected = false
        val id = when(currentTab) {
            0 -> ViewIds.tabFirst
            1 -> ViewIds.tabSecond
            2 -> ViewIds.tabThird
            3 -> ViewIds.tabFourth
            else -> return
        }
        requireView().findViewById<TextView>(id).isSelected = true
    }


    private fun refreshAll() {
        // Page i gets the singleton's list of type i.
        for (i in views.indices) {
            views[i].setData(SingletonLiveData.getInstance().getListByType(i))
        }
        val bst = SingletonLiveData.getInstance()
        // The badge shows the singleton's other count and is hidden when that count is 0.
        if (bst.getOtherCount() > 0) {
            requireView().findViewById<TextView>(ViewIds.tvOtherCount).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.tvOtherCount).text = "" + bst.getOtherCount()
        } else {
            requireView().findViewById<TextView>(ViewIds.tvOtherCount).visibility = View.GONE
        }
    }

    /**
     * Hands out the prebuilt views instead of creating new ones. destroyItem only detaches a view,
     * so it keeps its state and can be added again later.
     */
    private inner class BallPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return 4
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val bfv = views[position]
            container.addView(bfv)
            return bfv
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

     /**
      * Called by the TabPage host. Data loads on entering position 3 only if that position was not
      * already selected and the fragment is resumed. needRefresh then records whether 3 is the
      * selected position.
      */
     override fun onTabSelected(position: Int) {
        if(position == 3 && !needRefresh && isResumed){
            loadMatches(0)
        }
        needRefresh = position == 3
    }
}
