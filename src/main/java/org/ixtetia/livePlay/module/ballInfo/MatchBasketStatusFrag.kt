/*
 * Shows one basketball match's head panel and a filterable list of live text entries, and keeps
 * both current from an initial HTTP load and from pushed updates. initViews inflates the head
 * panel, which initData and initListeners both read, so initViews must run before either; loadData
 * fetches with the tournamentId that onTextReceived stores. The fetched match becomes footData,
 * which onJsonReceived patches field by field before rebinding derived values. Live entries are
 * kept twice: originalRes holds all of them and _data holds the subset for filterState. Two tab
 * bars, one in the header and one pinned at the top, keep that filter in step.
 */
package org.ixtetia.livePlay.module.ballInfo

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import app.ui.callback.LiveDataListener
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import common.view.ext.setItemDecoration
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.FootBallLiveData
import org.ixtetia.livePlay.widget.BallRateView
import org.ixtetia.livePlay.widget.BasketPartScoreView
import org.ixtetia.livePlay.widget.BasketTvLiveTextView
import org.ixtetia.livePlay.widget.BasketUnitView
import org.ixtetia.livePlay.widget.MultipleLayout
import org.json.JSONObject

class MatchBasketStatusFrag : BaseFragment(), LiveDataListener {
    /**
     * Set by onTextReceived and placed into the request query, so loadData should run after it is
     * set; a null here is templated into the URL as the text null.
     */
    private var tournamentId: String? = null
    /**
     * Every live entry, unfiltered. loadData fills it with the reversed server list and
     * onLiveDataUpdated inserts pushes at index 0. filterByState always reads from here, so
     * switching tabs never loses entries that an earlier filter hid.
     */
    private val originalRes by lazy { ArrayList<FootBallLiveData.TLiveData>() }
    /**
     * The filtered subset actually listed. It is only cleared and refilled in place, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private val _data by lazy { ArrayList<FootBallLiveData.TLiveData>() }
    private lateinit var _adapter: BaseListAdapter2<FootBallLiveData.TLiveData>
    private lateinit var headView: View
    /**
     * Set by onScoreChanged and used by loadData only when the response reports state 0, so the
     * earlier known state wins over that 0.
     */
    private var initialState = 0 // 记录初始化状态

    /**
     * Match record from the last successful load. onJsonReceived writes pushed values into it so
     * the summed overtime score and the rate bars can be recomputed from all fields. It stays null
     * until the first load, and stored-field pushes that arrive before then are dropped.
     */
    private var footData: FootBallLiveData.FootDataBase? = null
    /**
     * Running sum of vertical scroll deltas since the list was last reset to the top; compared
     * with rawY to decide when the pinned tab bar appears.
     */
    private var scrollOffset = 0      // 滚动偏移量
    /**
     * Tab currently selected, read by the load filter, filterByState and onLiveDataUpdated. Both
     * tab listeners and onScoreChanged set it, and loadData overwrites it with the response state.
     */
    private var filterState: Int = 1

    /**
     * 根据状态筛选数据
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun filterByState(i: Int) {

        // Worked through for i = 5: entries of state 7 and -1 pass the first branch, 50 is
        // excluded explicitly, and 3 fails. For i = 2 an entry of 50 passes alongside 2.
        val filteredList = ArrayList<FootBallLiveData.TLiveData>()
        for (data in originalRes) {
            val matchesCondition = when {
                i > 4 -> (data.state > 4 || data.state == -1) && data.state != 50
                else -> when (i) {
                    4 -> data.state == 4 || data.state == -1
                    2 -> data.state == 2 || data.state == 50
                    else -> data.state == i
                }
            }
            if (matchesCondition) filteredList.add(data)
        }

        // The list scrolls back to the top and scrollOffset is zeroed together, so the accumulated
        // offset again matches the real position and the pinned bar stays hidden until the user
        // scrolls past the header tabs.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        scrollOffset = 0
        requireView().findViewById<BasketUnitView>(R.id.topTabView).visibility = View.GONE
        _data.clear()
        _data.addAll(filteredList)
        _adapter.notifyDataSetChanged()
    }

    /**
     * 加载比赛数据
     */
    fun loadData(i: Int) {
        // Returns without a request when the fragment has no view yet, because the response
        // handler writes into views.
        val layoutState = view?.findViewById<MultipleLayout>(R.id.layout_state) ?: return

        layoutState.showProgress()
        HttpClient.getWithActivity(
            activity,
            "basketball_data?tournament_id=$tournamentId",
            FootBallLiveData::class.java,
            object : ResponseHandler {
                @SuppressLint("NotifyDataSetChanged")
                override fun onReadData(obj: Any?) {
                    try {
                        obj as FootBallLiveData
                        val data = obj.data

                        // A response state of 0 is replaced by initialState when that is non-zero:
                        // state 0 with initialState 3 gives 3, while state 2 gives 2 whatever
                        // initialState is. Only setCurrentState uses this value; filterState and
                        // selectTab below take the raw response state.
                        val state = if (data.state != 0 || data.state == initialState) data.state else initialState

                        // 更新UI显示
                        headView.findViewById<BasketUnitView>(R.id.mView).setCurrentState(state)
                        requireView().findViewById<BasketUnitView>(R.id.topTabView).setCurrentState(state)
                        filterState = data.state
                        // Kept so onJsonReceived can update single fields and rebind values that
                        // are derived from several of them.
                        footData = data

                        headView.findViewById<TextView>(R.id.tvHomeTeam).text = data.home_team_zh
                        headView.findViewById<TextView>(R.id.tvAwayTeam).text = data.away_team_zh
                        headView.findViewById<BasketPartScoreView>(R.id.partScoreOne).setScores(
                            data.home_one_score, data.away_one_score
                        )
                        headView.findViewById<BasketPartScoreView>(R.id.partScoreTwo).setScores(
                            data.home_two_score, data.away_two_score
                        )
                        headView.findViewById<BasketPartScoreView>(R.id.partScoreThree).setScores(
                            data.home_three_score, data.away_three_score
                        )
                        headView.findViewById<BasketPartScoreView>(R.id.partScoreFour).setScores(
                            data.home_four_score, data.away_four_score
                        )
                        // The header shows one overtime figure per side, the sum of three overtime
                        // periods: 5, 3 and 0 give 8.
                        headView.findViewById<BasketPartScoreView>(R.id.overtimeScoreView).setScores(
                            data.home_overtime_one_score + data.home_overtime_two_score + data.home_overtime_three_score,
                            data.away_overtime_one_score + data.away_overtime_two_score + data.away_overtime_three_score
                        )
                        headView.findViewById<BasketPartScoreView>(R.id.partScoreAll).setScores(
                            data.home_score, data.away_score
                        )
                        bindHeadStats(data)
                        headView.findViewById<BasketUnitView>(R.id.mView).selectTab(data.state)
                        requireView().findViewById<BasketUnitView>(R.id.topTabView).selectTab(data.state)

                        val lives = data.tlive
                        if (lives != null && lives.isNotEmpty()) {
                            _data.clear()
                            originalRes.clear()
                            // The server list is reversed in place and then used for both lists,
                            // so originalRes and _data share one order and later pushes are
                            // prepended in front of it.
                            lives.reverse()
                            _data.addAll(ArrayList<FootBallLiveData.TLiveData>().apply {
                                for (live in lives) {
                                    val shouldFilter = when {
                                        data.state == -1 -> live.state != 1
                                        // This keeps the rule that filterByState applies, written
                                        // as its negation. If the match state is -1, only entries
                                        // with state 1 are kept. If the filter is above 4, entries
                                        // above 4 or equal to -1 are kept, and 50 is dropped.
                                        // Otherwise an entry is kept when it equals the filter,
                                        // when it is -1 under filter 4, or when it is 50 under
                                        // filter 2.
                                        filterState > 4 && filterState != 50 ->
                                            live.state <= 4 && live.state != -1 || live.state == 50
                                        else -> live.state != filterState &&
                                                (filterState != 4 || live.state != -1) &&
                                                (filterState != 2 || live.state != 50)
                                    }
                                    if (!shouldFilter) add(live)
                                }
                            })
                            // originalRes gets every entry regardless of the filter, so
                            // filterByState can rebuild any tab later.
                            originalRes.addAll(lives)
                            _adapter.notifyDataSetChanged()
                            if (data.state == 0) {
                                headView.findViewById<TextView>(R.id.tvLiving).visibility = View.GONE
                                headView.findViewById<BasketUnitView>(R.id.mView).visibility = View.GONE
                            }
                        }
                        // The tvLiving visibility set here acts as a flag for onLiveDataUpdated:
                        // visible means pushes are inserted, gone means each push triggers a full
                        // reload. It is hidden when the match state is 0 or no live entries came
                        // back.
                        if (data.state == 0 || lives.isNullOrEmpty()) {
                            headView.findViewById<TextView>(R.id.tvLiving).visibility = View.GONE
                            headView.findViewById<BasketUnitView>(R.id.mView).visibility = View.GONE
                        } else {
                            headView.findViewById<TextView>(R.id.tvLiving).visibility = View.VISIBLE
                            headView.findViewById<BasketUnitView>(R.id.mView).visibility = View.VISIBLE
                        }
                        // Any exception in the binding above is caught and dropped below, which
                        // also skips this call.
                        view?.findViewById<MultipleLayout>(R.id.layout_state)?.showContent()
                    } catch (e: Exception) {
                    }
                }

                override fun onError(obj: Any?) {
                    // A failed request shows the empty state.
                    view?.findViewById<MultipleLayout>(R.id.layout_state)?.showEmpty()
                }
            })
    }

    /**
     * 绑定头部统计信息
     */
    private fun bindHeadStats(footData: FootBallLiveData.FootDataBase) {
        // Returns when called before initViews has inflated the header, which can happen from
        // onJsonReceived.
        if (!this::headView.isInitialized) return
        headView.findViewById<TextView>(R.id.homeThreeScore).text = "${footData.home_threemin_hit}"
        headView.findViewById<TextView>(R.id.awayThreeScore).text = "${footData.away_threemin_hit}"
        // Each bar gets home divided by the sum of both sides. The leading 1f makes the division
        // floating-point, so home 6 and away 4 give 0.6 rather than the integer 0.
        headView.findViewById<BallRateView>(R.id.threeRateView)
            .setRate(1f * footData.home_threemin_hit / (footData.away_threemin_hit + footData.home_threemin_hit))

        headView.findViewById<BallRateView>(R.id.twoRateView)
            .setRate(1f * footData.home_two_points / (footData.away_two_points + footData.home_two_points))

        headView.findViewById<TextView>(R.id.homeTwoScore).text = "${footData.home_two_points}"
        headView.findViewById<TextView>(R.id.awayTwoScore).text = "${footData.away_two_points}"

        headView.findViewById<TextView>(R.id.homeFoulScore).text = "${footData.home_foul}"
        headView.findViewById<TextView>(R.id.awayFoulScore).text = "${footData.away_foul}"

        headView.findViewById<BallRateView>(R.id.freeRateView)
            .setRate(1f * footData.home_punishball_hit / (footData.home_punishball_hit + footData.away_punishball_hit))

        headView.findViewById<TextView>(R.id.homeFreeScore).text = "${footData.home_punishball_hit}"
        headView.findViewById<TextView>(R.id.awayFreeScore).text = "${footData.away_punishball_hit}"

        headView.findViewById<BallRateView>(R.id.hitRateView)
            .setRate(1f * footData.home_hit_rate / (footData.home_hit_rate + footData.away_hit_rate))

        headView.findViewById<TextView>(R.id.homeHitRate).text = "${footData.home_hit_rate}"
        headView.findViewById<TextView>(R.id.awayHitRate).text = "${footData.away_hit_rate}"
    }

    /**
     * Recomputes the overtime total from the six stored period values, so a push carrying one
     * period still shows the full sum; for example, away periods 4, 2 and 0 give 6.
     */
    private fun bindOvertimeScores(footData: FootBallLiveData.FootDataBase) {
        if (!this::headView.isInitialized) return
        // 更新加时赛比分
        headView.findViewById<BasketPartScoreView>(R.id.overtimeScoreView).setScores(
            footData.home_overtime_one_score +
                    footData.home_overtime_two_score +
                    footData.home_overtime_three_score,
            footData.away_overtime_one_score +
                    footData.away_overtime_two_score +
                    footData.away_overtime_three_score
        )
    }

    override fun initViews() {
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Inflated with the RecyclerView as parent but not attached, so it gets the list's layout
        // params; initData passes it to the adapter as the header.
        headView = LayoutInflater.from(activity)
            .inflate(R.layout.layout_head_basket_match_data, recyclerView, false)

        // Sets the colors for the two sides of the total score view; this is the only part-score
        // view given custom colors here.
        headView.findViewById<BasketPartScoreView>(R.id.partScoreAll).setTeamColors(
            Color.parseColor("#F86F1C"),
            Color.parseColor("#70A70E")
        )

        setItemDecoration(recyclerView, -1)
    }

    override fun initData() {
        // Needs headView from initViews. The adapter receives _data, which the fragment afterwards
        // only edits in place, and loadData(0) starts the first request right after the adapter is
        // attached.
        _adapter = BasketLiveAdapter(activity, _data, headView)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = _adapter
        loadData(0)
    }

    /**
     * The header tab bar's y position, measured once after its first layout; it stays 0 until
     * then.
     */
    private var rawY = 0f
    override fun initListeners() {
        // This local headView is the header's tab bar and shadows the field, which is why the
        // pinned bar's listener below writes this.headView.
        val headView = headView.findViewById<BasketUnitView>(R.id.mView)
        headView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so rawY is taken from the first layout only.
                headView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                rawY = headView.y
            }
        })
        // 设置标签点击监听器
        headView.setChildListener{ position: Int ->
            filterState = position
            requireView().findViewById<BasketUnitView>(R.id.topTabView).selectTab(position)
            filterByState(position)
        }
        requireView().findViewById<BasketUnitView>(R.id.topTabView).setChildListener{ position: Int ->
            filterState = position
            this.headView.findViewById<BasketUnitView>(R.id.mView).selectTab(filterState)
            filterByState(position)
        }

        // 监听滚动事件，控制顶部导航的显示隐藏
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Positive dy scrolls toward the end, so scrollOffset tracks distance from the top
                // since the last reset. For example, with rawY at 600, scrolling 650 shows the
                // pinned bar; while rawY is still 0 it never shows.
                scrollOffset += dy
                requireView().findViewById<BasketUnitView>(R.id.topTabView).visibility = when {
                    scrollOffset >= rawY && rawY > 0f -> View.VISIBLE
                    else -> View.GONE
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_match_status
    }

    override fun onTextReceived(msg: String) {
        // Only stored here; the next loadData builds its query from it.
        tournamentId = msg
    }

    override fun onScoreChanged(i: Int) {
        try {
            // This value becomes both the fallback for a zero response state and the current
            // filter; loadData later overwrites filterState with the response state.
            initialState = i
            filterState = i
        } catch (e: Exception) {
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onLiveDataUpdated(liveData: FootBallLiveData.TLiveData) {
        try {
            // The header's live label, whose visibility loadData sets, decides which path a push
            // takes.
            val tvLiveBack = headView.findViewById<TextView>(R.id.tvLiving)
            if (tvLiveBack.visibility == View.VISIBLE) {
                // Every push goes into originalRes, even when the adapter or list is not ready, so
                // later tab switches include it.
                originalRes.add(0, liveData)
                if (this::_adapter.isInitialized && view?.findViewById<RecyclerView>(R.id.recyclerView) != null) {
                    // 更新状态
                    if (liveData.state < 50 && liveData.state < headView.findViewById<BasketUnitView>(R.id.mView).childShowCount) {
                        headView.findViewById<BasketUnitView>(R.id.mView).setCurrentState(liveData.state)
                        requireView().findViewById<BasketUnitView>(R.id.topTabView).setCurrentState(liveData.state)
                    }

                    // 根据当前过滤状态决定是否添加到列表
                    val shouldAdd = when {
                        filterState == liveData.state -> true
                        filterState > 4 && liveData.state > 4 -> true
                        filterState >= 4 && liveData.state == -1 -> true
                        liveData.state == 50 && filterState == 2 -> true
                        else -> false
                    }

                    if (shouldAdd) {
                        _data.add(0, liveData)
                        _adapter.notifyDataSetChanged()
                    }
                }
            } else if (tvLiveBack.visibility == View.GONE) {
                // With the live label hidden, as after a load in state 0 or with no entries, a
                // push reloads the whole match instead of being inserted.
                loadData(0)
            }
        } catch (e: Exception) {
        }
    }

    override fun onJsonReceived(json: JSONObject) {
        // One try covers the whole message, so a key whose value is not an integer makes getInt
        // throw and every later field in that message is skipped.
        try {
            // 主队比分
            if (json.has("home_one_score") && this::headView.isInitialized) {
                // Quarter scores go straight to the views, one side per call with null in the
                // other slot, and are not written into footData.
                headView.findViewById<BasketPartScoreView>(R.id.partScoreOne).setScores(
                    json.getInt("home_one_score"),
                    null
                )
            }
            if (json.has("home_two_score") && this::headView.isInitialized) {
                headView.findViewById<BasketPartScoreView>(R.id.partScoreTwo).setScores(
                    json.getInt("home_two_score"),
                    null
                )
            }
            if (json.has("home_three_score") && this::headView.isInitialized) {
                headView.findViewById<BasketPartScoreView>(R.id.partScoreThree).setScores(
                    json.getInt("home_three_score"),
                    null
                )
            }
            if (json.has("home_four_score") && this::headView.isInitialized) {
                headView.findViewById<BasketPartScoreView>(R.id.partScoreFour).setScores(
                    json.getInt("home_four_score"),
                    null
                )
            }

            // 客队比分
            if (json.has("away_one_score") && this::headView.isInitialized) {
                headView.findViewById<BasketPartScoreView>(R.id.partScoreOne).setScores(
                    null,
                    json.getInt("away_one_score")
                )
            }
            if (json.has("away_two_score") && this::headView.isInitialized) {
                headView.findViewById<BasketPartScoreView>(R.id.partScoreTwo).setScores(
                    null,
                    json.getInt("away_two_score")
                )
            }
            if (json.has("away_three_score") && this::headView.isInitialized) {
                headView.findViewById<BasketPartScoreView>(R.id.partScoreThree).setScores(
                    null,
                    json.getInt("away_three_score")
                )
            }
            if (json.has("away_four_score") && this::headView.isInitialized) {
                headView.findViewById<BasketPartScoreView>(R.id.partScoreFour).setScores(
                    null,
                    json.getInt("away_four_score")
                )
            }

            // 总比分（主队 - 客队）
            if (json.has("home_score")) {
                // Totals are stored in footData as well as shown, unlike the quarter scores.
                footData?.home_score = json.getInt("home_score")
                if (this::headView.isInitialized) {
                    headView.findViewById<BasketPartScoreView>(R.id.partScoreAll).setScores(
                        json.getInt("home_score"),
                        null
                    )
                }
            }
            if (json.has("away_score")) {
                footData?.away_score = json.getInt("away_score")
                if (this::headView.isInitialized) {
                    headView.findViewById<BasketPartScoreView>(R.id.partScoreAll).setScores(
                        null,
                        json.getInt("away_score")
                    )
                }
            }

            // 加时赛比分
            if (json.has("away_overtime_one_score")) {
                // Each overtime value is stored first, then the summed total is rebound from
                // footData; while footData is still null, the value is dropped.
                footData?.away_overtime_one_score = json.getInt("away_overtime_one_score")
                footData?.let { bindOvertimeScores(it) }
            }
            if (json.has("away_overtime_two_score")) {
                footData?.away_overtime_two_score = json.getInt("away_overtime_two_score")
                footData?.let { bindOvertimeScores(it) }
            }
            if (json.has("away_overtime_three_score")) {
                footData?.away_overtime_three_score = json.getInt("away_overtime_three_score")
                footData?.let { bindOvertimeScores(it) }
            }
            if (json.has("home_overtime_one_score")) {
                footData?.home_overtime_one_score = json.getInt("home_overtime_one_score")
                footData?.let { bindOvertimeScores(it) }
            }
            if (json.has("home_overtime_two_score")) {
                footData?.home_overtime_two_score = json.getInt("home_overtime_two_score")
                footData?.let { bindOvertimeScores(it) }
            }
            if (json.has("home_overtime_three_score")) {
                footData?.home_overtime_three_score = json.getInt("home_overtime_three_score")
                footData?.let { bindOvertimeScores(it) }
            }

            // 统计数据
            if (json.has("home_threemin_hit") && json.getInt("home_threemin_hit") != 0) {
                footData?.home_threemin_hit = json.getInt("home_threemin_hit")
                footData?.let { bindHeadStats(it) }
            }
            if (json.has("away_threemin_hit") && json.getInt("away_threemin_hit") != 0) {
                footData?.away_threemin_hit = json.getInt("away_threemin_hit")
                footData?.let { bindHeadStats(it) }
            }
            if (json.has("home_two_points") && json.getInt("home_two_points") != 0) {
                footData?.home_two_points = json.getInt("home_two_points")
                footData?.let { bindHeadStats(it) }
            }
            if (json.has("away_two_points") && json.getInt("away_two_points") != 0) {
                footData?.away_two_points = json.getInt("away_two_points")
                footData?.let { bindHeadStats(it) }
            }
            if (json.has("home_foul") && json.getInt("home_foul") != 0) {
                footData?.home_foul = json.getInt("home_foul")
                footData?.let { bindHeadStats(it) }
            }
            if (json.has("away_foul") && json.getInt("away_foul") != 0) {
                footData?.away_foul = json.getInt("away_foul")
                footData?.let { bindHeadStats(it) }
            }
            // The punishball keys are stored in the _hit fields that bindHeadStats reads.
            if (json.has("home_punishball") && json.getInt("home_punishball") != 0) {
                footData?.home_punishball_hit = json.getInt("home_punishball")
                footData?.let { bindHeadStats(it) }
            }
            if (json.has("away_punishball") && json.getInt("away_punishball") != 0) {
                footData?.away_punishball_hit = json.getInt("away_punishball")
                footData?.let { bindHeadStats(it) }
            }
            if (json.has("home_hit_rate") && json.getInt("home_hit_rate") != 0) {
                footData?.home_hit_rate = json.getInt("home_hit_rate")
                footData?.let { bindHeadStats(it) }
            }
            if (json.has("away_hit_rate") && json.getInt("away_hit_rate") != 0) {
                footData?.away_hit_rate = json.getInt("away_hit_rate")
                footData?.let { bindHeadStats(it) }
            }

            // 更新当前选中的标签（状态标签）
            if (json.has("state")) {
                // State 1 only shows the content layout. States 2 to 4 select their own tab and 5
                // to 7 all select tab 5, so 6 becomes 5. Any other value returns from the method,
                // which ends it because nothing follows.
                val state = json.getInt("state")
                if (state == 1) {
                    requireView().findViewById<MultipleLayout>(R.id.layout_state)?.showContent()
                } else {
                    val updatedState = when (state) {
                        2, 3, 4 -> state
                        in 5..7 -> 5
                        else -> return
                    }
                    headView.findViewById<BasketUnitView>(R.id.mView).setCurrentState(updatedState)
                    requireView().findViewById<BasketUnitView>(R.id.topTabView)?.setCurrentState(updatedState)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Binds one row per live entry below the header view passed in.
     */
    internal class BasketLiveAdapter(
        context: FragmentActivity?, data: ArrayList<FootBallLiveData.TLiveData>?, headView: View?
    ) : BaseListAdapter2<FootBallLiveData.TLiveData>(
        context, R.layout.item_basket_live, data, headView
    ) {
        @SuppressLint("SetTextI18n")
        override fun convert(baseViewHolder: SparseViewHolder, tLiveData: FootBallLiveData.TLiveData) {
            baseViewHolder.getTextView(R.id.tvTimes).text = tLiveData.last_time
            // Shows home then away joined by a hyphen, such as 45-38.
            baseViewHolder.getTextView(R.id.tvScore).text = "${tLiveData.home_score}-${tLiveData.away_score}"
            // The cast requires tvContent in item_basket_live to be a BasketTvLiveTextView;
            // otherwise binding throws ClassCastException.
            val tvTextLive = baseViewHolder.getTextView(R.id.tvContent) as BasketTvLiveTextView
            tvTextLive.setHighlightedText(tLiveData.content, tLiveData.status)
        }
    }

}
