/*
 * Shows a match's odds table. loadOdds fetches football or basketball odds depending on matchType,
 * caches the whole response in oddsData, and fills _data with the list for the selected tab (asia,
 * eu or bs). BaseListAdapter2 then renders those rows under headView. Tab clicks swap the list and
 * header titles from that cache without fetching again, and socket pushes through onOddsEvent
 * patch cached rows in place. parseOdds derives max, min and average rows from the eu list, and
 * the header shows them only on the second tab.
 */
package org.ixtetia.livePlay.module.ballInfo

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.galnera.mylibrary.widget.TransLayout

import app.ui.base.BaseFragment

import app.chat.api.findFirstMatch
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.res.attrs.ViewIds

import app.util.ActivityNavigator

import java.math.BigDecimal

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.BallOddSData
import org.ixtetia.livePlay.entity.OddsData
import org.ixtetia.livePlay.entity.SocketOddsData
import org.ixtetia.livePlay.widget.ItemOddHeadView
import org.ixtetia.livePlay.widget.LinearTabItemView

class OddsFrag: BaseFragment() {

    /**
     * Only setParams writes these. matchType "1" selects the football endpoint and labels, "2" the
     * basketball handling, and any other value makes initData hide the tabs and show the empty
     * state without loading.
     */
    private var tournamentId: String? = null
    private var matchType: String? = null

    /**
     * Has to be called before initData runs, because initData reads matchType to decide whether to
     * load, and loadOdds builds its URL from both values.
     */
    fun setParams(tournamentId: String?, matchType: String?) {
        this.tournamentId = tournamentId
        this.matchType = matchType
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_odds
    }

    private lateinit var headView: View
    /**
     * This list is passed to the adapter. Every update clears and refills this same instance and
     * then calls refresh, instead of assigning a new list.
     */
    private val _data by lazy { ArrayList<BallOddSData>() }
    private lateinit var _adapter: BaseListAdapter2<BallOddSData>
    override fun initViews() {
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
            LinearLayoutManager(context)

        // attachToRoot is false, so the RecyclerView only supplies layout params and the view is
        // not added. initData later hands it to the adapter as the header, so initViews must run
        // first.
        headView = LayoutInflater.from(context).inflate(
            R.layout.head_odds_view,
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView),
            false
        )
    }

    override fun initListeners() {
        requireView().findViewById<LinearTabItemView>(ViewIds.oddsTabView).setOnChildClickListener(
            object : LinearTabItemView.OnChildClickListener {
                override fun onChildClick(index: Int, view: View) {
                    // oddsType is 1-based: tab 0 gives 1 (asia), tab 1 gives 2 (eu), tab 2 gives 3
                    // (bs). The same numbering is used by loadOdds and by the detail screen.
                    oddsType = index + 1
                    // Only the eu tab shows the statistics rows. They are rebound on every click
                    // from maxOdds, minOdds and averageOdds, which parseOdds filled on the last
                    // load.
                    if (index == 1) {
                        if (headView.findViewById<LinearLayout>(ViewIds.euTitleLayout).visibility != View.VISIBLE) headView.findViewById<LinearLayout>(
                            ViewIds.euTitleLayout
                        ).visibility = View.VISIBLE
                        if (headView.findViewById<LinearLayout>(ViewIds.euStatsLayout).visibility != View.VISIBLE) headView.findViewById<LinearLayout>(
                            ViewIds.euStatsLayout
                        ).visibility = View.VISIBLE

                        headView.findViewById<ItemOddHeadView>(ViewIds.maxOddsView)
                            .bindOddData(maxOdds, matchType)
                        headView.findViewById<ItemOddHeadView>(ViewIds.minOddsView)
                            .bindOddData(minOdds, matchType)
                        headView.findViewById<ItemOddHeadView>(ViewIds.averageOddsView)
                            .bindOddData(averageOdds, matchType)
                    } else {
                        if (headView.findViewById<LinearLayout>(ViewIds.euStatsLayout).visibility != View.GONE) headView.findViewById<LinearLayout>(
                            ViewIds.euStatsLayout
                        ).visibility = View.GONE
                        if (headView.findViewById<LinearLayout>(ViewIds.euTitleLayout).visibility != View.GONE) headView.findViewById<LinearLayout>(
                            ViewIds.euTitleLayout
                        ).visibility = View.GONE
                    }
                    when (index) {
                        0 -> {
                            headView.findViewById<TextView>(ViewIds.tvLeftTitle).text = "主胜"
                            headView.findViewById<TextView>(ViewIds.tvMiddleTitle).text = "盘口"
                            headView.findViewById<TextView>(ViewIds.tvRightTitle).text = "客胜"


                            // When oddsData or this tab's list is null, _data and the adapter are
                            // left as they were. The empty check below then decides the view from
                            // those rows.
                            oddsData?.data?.asia?.also {
                                _data.clear()
                                _data.addAll(it)
                                _adapter.refresh()
                            }
                        }

                        1 -> {
                            headView.findViewById<TextView>(ViewIds.tvLeftTitle).text = "主胜"
                            // The middle header column is blank for matchType "2" on this tab.
                            // This matches the cleared a and d cells in convert.
                            headView.findViewById<TextView>(ViewIds.tvMiddleTitle).text = if (matchType == "2") "" else "平局"
                            headView.findViewById<TextView>(ViewIds.tvRightTitle).text = "客胜"

                            oddsData?.data?.eu?.also {
                                _data.clear()
                                _data.addAll(it)
                                _adapter.refresh()
                            }
                        }

                        else -> {
                            // Over/under labels differ between football ("1") and any other match
                            // type.
                            headView.findViewById<TextView>(ViewIds.tvLeftTitle).text =
                                if (matchType == "1") "大球" else "大分"
                            headView.findViewById<TextView>(ViewIds.tvMiddleTitle).text = "盘口"
                            headView.findViewById<TextView>(ViewIds.tvRightTitle).text =
                                if (matchType == "1") "小球" else "小分"
                            oddsData?.data?.bs?.also {
                                _data.clear()
                                _data.addAll(it)
                                _adapter.refresh()
                            }
                        }
                    }
                    // The empty or content state is chosen from _data after the switch, so a tab
                    // whose cached list is empty shows the empty view.
                    if (_data.isEmpty()) {
                        requireView().findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
                    } else {
                        requireView().findViewById<TransLayout>(ViewIds.transLayout).showContent()
                    }
                }
            })

        // Opens the detail screen with the clicked row's company_id and the current oddsType, so
        // it shows the same market as the selected tab.
        _adapter.setOnItemClickListener { _, position ->
            ActivityNavigator.startActivity(
                requireActivity(),
                OddsDetailsActivity::class.java,
                "tournamentId" to tournamentId,
                "matchType" to matchType,
                "id" to _data[position].company_id,
                "oddsType" to oddsType
            )
        }

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener {
            // Reloads through the same path as the first load. loadOdds refills _data from the tab
            // that oddsType currently selects.
            loadOdds(0)
        }
    }

    /**
     * Starts at 1, so the first load shows the asia list, which matches tab 0.
     */
    private var oddsType = 1
    /**
     * The last response from loadOdds. Tab clicks read its lists, and onOddsEvent changes rows
     * inside it.
     */
    private var oddsData: OddsData? = null
    override fun initData() {
        // The adapter is created here rather than in initViews because it needs the already
        // inflated headView as its header.
        _adapter = object : BaseListAdapter2<BallOddSData>(
            context,
            R.layout.item_odds,
            _data,
            headView
        ) {
            override fun convert(helper: SparseViewHolder, item: BallOddSData) {

                helper.getTextView(R.id.tvCompanyName).text = item.company_name
                // Left cells show a, b, c and right cells show d, e, f. b and e go in the Home1
                // slots.
                if (matchType == "2") {
                    helper.getTextView(R.id.tvHome2).text = item.a
                    helper.getTextView(R.id.tvHome3).text = item.c

                    helper.getTextView(R.id.tvRightHome3).text = item.f
                    helper.getTextView(R.id.tvRightHome2).text = item.d
                } else {
                    helper.getTextView(R.id.tvHome2).text = item.a
                    helper.getTextView(R.id.tvHome3).text = item.c

                    helper.getTextView(R.id.tvRightHome2).text = item.d
                    helper.getTextView(R.id.tvRightHome3).text = item.f
                }
                helper.getTextView(R.id.tvHome1).text = item.b
                helper.getTextView(R.id.tvRightHome1).text = item.e
                // On the eu tab for matchType "2", the a and d cells are emptied. In every other
                // case they are set again from the item.
                if (oddsType == 2 && matchType == "2") {
                    helper.getTextView(R.id.tvHome2).text = ""
                    helper.getTextView(R.id.tvRightHome2).text = ""
                } else {
                    helper.getTextView(R.id.tvHome2).text = item.a
                    helper.getTextView(R.id.tvRightHome2).text = item.d
                }
            }
        }

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = _adapter

        // Only match types "1" and "2" ever fetch odds. Any other value leaves the tab strip
        // hidden and the empty view shown.
        if (!(matchType == "1" || matchType == "2")) {
            requireView().findViewById<RelativeLayout>(ViewIds.oddsTabLayout).visibility = View.GONE
            requireView().findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
        } else {
            if (matchType == "2") {
                // INVISIBLE rather than GONE keeps the label's space in the header layout.
                headView.findViewById<TextView>(ViewIds.tvHeadLabel).visibility = View.INVISIBLE
            }
            loadOdds(0)
        }
    }

    // 0最大值 1最小值 2平均值
    private var maxOdds = BallOddSData()
    private var minOdds = BallOddSData()
    private var averageOdds = BallOddSData()
    /**
     * Works over one field across all rows and returns results through callbacks, so parseOdds can
     * reuse it for each of the fields a to f.
     */
    private fun applyOddsRange(
        list: List<BallOddSData>,                         // 原始数据列表
        selector: (BallOddSData) -> String?,           // 用来取字符串值的字段选择器（例如 { it.a }）
        onMax: (String) -> Unit,                       // 返回当前字段的最大值（原始字符串）
        onMin: (String) -> Unit,                       // 返回当前字段的最小值（原始字符串）
        onAverage: (Double) -> Unit                    // 返回当前字段的平均值（double）
    ) {
        // 取到所有字段的字符串列表（可能包含 null 或非法字符串）
        val oddsStrings = list.map(selector)

        // 1) 找最大值（选择原始字符串，以便原样返回）
        // 初始取第一个字符串，比较时用对应的转换值判断大小
        var maxStr: String? = oddsStrings.firstOrNull()
        // Null or unparsable strings compare as 0.0, but the raw string is what gets returned.
        // Example: ["1.9", null, "2.1"] gives maxStr "2.1". For ["x", "y"] both compare as 0.0, so
        // maxStr stays "x".
        var maxVal = maxStr?.toDoubleOrNull() ?: 0.0
        for (i in 1 until oddsStrings.size) {
            val v = oddsStrings[i]?.toDoubleOrNull() ?: 0.0
            // The comparison is strict, so among equal values the earliest string is kept.
            if (maxVal.compareTo(v) < 0) {
                maxVal = v
                maxStr = oddsStrings[i]
            }
        }
        // On an empty list maxStr is null and onMax is not called, so the target field keeps its
        // previous value.
        maxStr?.let(onMax)

        // 2) 找最小值（只在非空字符串范围内比较，返回原始最小字符串）
        // 过滤掉空或 null 的元素（避免把空字符串当作最小值）
        val nonEmptyStrings = oddsStrings.filter { !it.isNullOrEmpty() }
        var minStr: String? = nonEmptyStrings.firstOrNull()
        // Non-empty strings that are not numbers still compare as 0.0. For example, ["2.0", "-"]
        // gives minStr "-".
        var minVal = minStr?.toDoubleOrNull() ?: 0.0
        for (i in 1 until nonEmptyStrings.size) {
            val v = nonEmptyStrings[i]?.toDoubleOrNull() ?: 0.0
            if (minVal.compareTo(v) > 0) {
                minVal = v
                minStr = nonEmptyStrings[i]
            }
        }
        // As with the maximum, an empty or all-blank column leaves the min field untouched.
        minStr?.let(onMin)

        // 3) 求平均值（解析失败按 0.0 计）
        val average = oddsStrings.map {
            try {
                it?.toDouble() ?: 0.0
            } catch (e: Exception) {
                0.0
            }
        }.average()

        // With a NaN average, BigDecimal(avg) in parseOdds throws NumberFormatException.
        onAverage(average)
    }

    /**
     * Fills maxOdds, minOdds and averageOdds for a to f from the eu list, in that order. An
     * exception in any call ends the sequence, so earlier fields keep their new values and later
     * ones keep their old ones. An empty eu list throws on the first average.
     */
    private fun parseOdds(oddsData: OddsData) {
        try {
            applyOddsRange(
                list = oddsData.data.eu,
                selector = { bean -> bean.a },
                onMax = { max -> maxOdds.a = max },
                onMin = { min -> minOdds.a = min },
                onAverage = { avg ->
                    averageOdds.a = BigDecimal(avg).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toDouble().toString()
                }
            )
            applyOddsRange(
                list = oddsData.data.eu,
                selector = { bean -> bean.b },
                onMax = { max -> maxOdds.b = max },
                onMin = { min -> minOdds.b = min },
                onAverage = { avg ->
                    averageOdds.b = BigDecimal(avg).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toDouble().toString()
                }
            )
            applyOddsRange(
                list = oddsData.data.eu,
                selector = { bean -> bean.c },
                onMax = { max -> maxOdds.c = max },
                onMin = { min -> minOdds.c = min },
                onAverage = { avg ->
                    averageOdds.c = BigDecimal(avg).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toDouble().toString()
                }
            )
            applyOddsRange(
                list = oddsData.data.eu,
                selector = { bean -> bean.d },
                onMax = { max -> maxOdds.d = max },
                onMin = { min -> minOdds.d = min },
                onAverage = { avg ->
                    averageOdds.d = BigDecimal(avg).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toDouble().toString()
                }
            )
            applyOddsRange(
                list = oddsData.data.eu,
                selector = { bean -> bean.e },
                onMax = { max -> maxOdds.e = max },
                onMin = { min -> minOdds.e = min },
                onAverage = { avg ->
                    averageOdds.e = BigDecimal(avg).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toDouble().toString()
                }
            )
            applyOddsRange(
                list = oddsData.data.eu,
                selector = { bean -> bean.f },
                onMax = { max -> maxOdds.f = max },
                onMin = { min -> minOdds.f = min },
                onAverage = { avg ->
                    averageOdds.f = BigDecimal(avg).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toDouble().toString()
                }
            )
        } catch (e: Exception) {
        }
    }

    /**
     * matchType "1" selects the football endpoint and anything else the basketball endpoint. A
     * null tournamentId is written into the query as the text "null". The type argument is not
     * read.
     */
    private fun loadOdds(type: Int) {
        val url =
            if (matchType == "1") "football_odds?tournament_id=$tournamentId" else "basketball_odds?tournament_id=$tournamentId"
        HttpClient.getWithActivity(
            activity,
            url,
            OddsData::class.java,
            object : ResponseHandler {
                override fun onError(data: Any?) {
                    // Only stops the refresh spinner. view? avoids a throw when the response
                    // arrives after the view is gone.
                    view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
                }

                override fun onReadData(data: Any?) {
                    try {
                        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing =
                            false
                        // A response of another type throws ClassCastException, which the catch
                        // below swallows after the spinner has already been stopped.
                        oddsData = data as OddsData
                        val asia = data.data.asia
                        val eu = data.data.eu
                        val bs = data.data.bs

                        val rl = requireView().findViewById<RelativeLayout>(ViewIds.oddsTabLayout)
                        // The tab strip shows if any one of the three lists has rows, and is
                        // hidden only when all three are null or empty.
                        when {
                            !asia.isNullOrEmpty() -> rl.visibility = View.VISIBLE
                            !eu.isNullOrEmpty() -> rl.visibility = View.VISIBLE
                            !bs.isNullOrEmpty() -> rl.visibility = View.VISIBLE
                            else -> rl.visibility = View.GONE
                        }

                        // parseOdds runs after the clear, so a throw inside it is swallowed there
                        // and does not stop the rows being shown. On reload the list shows the
                        // rows of the tab that is currently selected.
                        _data.clear()
                        parseOdds(data)

                        // Picks the list for the current tab. orEmpty turns a null list into no
                        // rows, which leads to the empty view.
                        _data.addAll(
                            when (oddsType) {
                                2 -> data.data.eu
                                3 -> data.data.bs
                                else -> data.data.asia
                            }.orEmpty()
                        )
                        // The adapter is refreshed before the empty or content state is chosen,
                        // matching the tab-click path.
                        _adapter.refresh()
                        if (_data.isEmpty()) {
                            requireView().findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
                        } else {
                            requireView().findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        }
                    } catch (_: Exception) {
                    }
                }
            })
    }

    /**
     * 接收Socket推送的赔率数据，并更新本地缓存数据
     * @param event Socket推送的赔率数据
     */
    fun onOddsEvent(event: SocketOddsData) {
        try {
            // Nothing happens until loadOdds has stored a response. _data holds the same row
            // objects as the cache, so patched rows show on refresh.
            val oddsData = oddsData
            (oddsData?.data)?.let { cacheData ->
                event.eu?.let { euData -> changeOdds(euData, cacheData.eu) }
                // Each market is patched independently. A push may carry any subset of eu, bs and
                // asia.
                event.bs?.let { bsData -> changeOdds(bsData, cacheData.bs) }
                event.asia?.let { asiaData -> changeOdds(asiaData, cacheData.asia) }
                // A push can arrive before initData assigns the adapter. In that case the cache is
                // updated and the refresh is skipped.
                if (::_adapter.isInitialized) {
                    _adapter.refresh()
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * 更新本地缓存中的赔率数据
     * @param data 要更新的赔率数据
     * @param odds 要更新的赔率数据列表（缓存数据）
     */
    private fun changeOdds(data: BallOddSData, odds: List<BallOddSData>?) {
        // Only the first row with the same company_id is changed. A push for an unknown company is
        // ignored and adds no row.
        odds?.findFirstMatch {
            data.company_id == it.company_id
        }?.apply {
            // d is replaced unless the pushed value is the literal "封", in which case the cached d
            // is kept. e and f are always overwritten. a, b, c and the max, min and average rows
            // are not changed by pushes.
            if (data.d != "封") d = data.d
            e = data.e
            f = data.f
        }
    }
}
