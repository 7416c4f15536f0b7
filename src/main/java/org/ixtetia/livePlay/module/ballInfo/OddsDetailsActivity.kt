/*
 * Shows how one tournament's odds changed over time for a selected company. Intent extras fix the
 * tournament, match type, odds type and starting company, and they pick the column and screen
 * titles. Two adapters are bound to the lists _companyData and _data. loadOdds fetches both lists
 * and refreshes the adapters, and it runs once at setup, on each company tap and on each swipe
 * refresh. initData uses _companyAdapter, which is only assigned in initListeners, so
 * initListeners must run first.
 */
package org.ixtetia.livePlay.module.ballInfo

import android.graphics.Color
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.res.attrs.ViewIds
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.BallOddSData
import org.ixtetia.livePlay.entity.OddsDetailsData
import org.ixtetia.livePlay.widget.MultipleLayout

class OddsDetailsActivity:BaseAct() {

    private var matchType:String? = null
    /**
     * Defaults to 0 when the "id" extra is missing. It is overwritten when a company row is
     * tapped, and it both filters the request and picks which company row is highlighted.
     */
    private var companyId = 0L
    //2 欧指赔率变化，3 大小赔率变化，其他 让球赔率变化
    private var oddsType = 1
    private lateinit var _companyAdapter: BaseListAdapter2<BallOddSData>
    private lateinit var _adapter: BaseListAdapter2<BallOddSData>

    /**
     * The adapter holds this same list object, so adding to it and calling refresh() is enough to
     * redraw the company column.
     */
    private val _companyData:ArrayList<BallOddSData> by lazy { ArrayList() }

    private val _data:ArrayList<BallOddSData> by lazy { ArrayList() }

    private var tournamentId:String? = null

    override fun getLayoutId(): Int = R.layout.activity_odds_details

    override fun initListeners() {
        tournamentId = intent.getStringExtra("tournamentId")
        matchType = intent.getStringExtra("matchType")
        companyId = intent.getLongExtra("id",0)
        oddsType = intent.getIntExtra("oddsType",1)
        // Match type "1" and every other value use different header words. oddsType 1, or any
        // unlisted value, keeps the headers from the layout.
        if (matchType == "1") {
            when (oddsType) {
                1 -> {

                }
                2 -> {
                    findViewById<TextView>(ViewIds.tvOddsTitle).text = "平局"
                }
                3 -> {
                    findViewById<TextView>(ViewIds.tvHomeTitle).text = "大球"
                    findViewById<TextView>(ViewIds.tvAwayTitle).text = "小球"
                }
            }
        } else {
            when (oddsType) {
                1 -> {
                }
                2 -> {
                    findViewById<TextView>(ViewIds.tvOddsTitle).text = ""
                }
                3 -> {
                    findViewById<TextView>(ViewIds.tvHomeTitle).text = "大分"
                    findViewById<TextView>(ViewIds.tvAwayTitle).text = "小分"
                }
            }
        }
        val vTitle = findViewById<TextView>(ViewIds.tvTitle)
        vTitle.text = when (oddsType) {
            1 -> "让球赔率变化"
            2 -> "欧指赔率变化"
            3 -> "大小赔率变化"
            else -> "让球赔率变化"
        }

        _companyAdapter = object:BaseListAdapter2<BallOddSData>(this,R.layout.item_odds_title,_companyData) {
            override fun convert(d: SparseViewHolder?, data: BallOddSData?) {
                d!!.getTextView(R.id.tvCompanyName).text = data!!.name
                // Setting the background resource to 0 clears the gradient. Rows are reused, so a
                // row that was selected before must be reset here explicitly.
                d.getView(R.id.tvCompanyName).setBackgroundResource(if (data.company_id == companyId) R.drawable.shape_r_21_gradient else 0)
                d.getTextView(R.id.tvCompanyName).setTextColor(ContextCompat.getColor(this@OddsDetailsActivity,if (data.company_id == companyId) R.color.color_333 else R.color.color_575757))
            }
        }
        findViewById<RecyclerView>(ViewIds.rvCompany).adapter = _companyAdapter

        _adapter = object:BaseListAdapter2<BallOddSData>(this,R.layout.item_odds_data,_data) {
            override fun convert(d: SparseViewHolder?, data: BallOddSData?) {
                // The '#' in change_time is turned into a line break, so the time shows on two
                // lines. A null change_time leaves the text null.
                d!!.getTextView(R.id.tvTimes).text = data!!.change_time?.replace("#","\n")
                d.getTextView(R.id.tvHomeWin).text = data.b
                d.getTextView(R.id.tvOdds).text = data.a
                d.getTextView(R.id.tvAwayWin).text = data.c
                // This needs the adapter to have stored the row position as an Int in the item
                // view's tag. Even rows get the grey background and odd rows get white, so
                // position 0 is grey and position 1 is white.
                val pos = d.itemView.tag as Int
                d.itemView.setBackgroundColor(if (pos%2 == 0) ContextCompat.getColor(this@OddsDetailsActivity,R.color.colorF6F6F6) else Color.WHITE)
            }
        }
        findViewById<RecyclerView>(ViewIds.rvOdds).adapter = _adapter

        loadOdds(0)
    }

    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener { finish() }
        _companyAdapter.setOnItemClickListener { _, position ->
            companyId = _companyData[position].company_id
            loadOdds(0)
            _companyAdapter.refresh()
        }
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setOnRefreshListener {
            loadOdds(0)
        }
    }

    override fun initWidgets() {
        findViewById<RecyclerView>(ViewIds.rvCompany).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.rvOdds).layoutManager = LinearLayoutManager(this)
    }

    /**
     * The query is built from the current field values, so callers change companyId before
     * calling. Every caller passes 0 for leagueId.
     */
    fun loadOdds(leagueId:Int) {
        findViewById<MultipleLayout>(ViewIds.multipleLayout).showProgress()
        HttpClient.getWithActivity(this,"odds/detail?tournament_id=${tournamentId}&match_type=${matchType}&company_id=${companyId}&odds_type=${oddsType}",
            OddsDetailsData::class.java,object : ResponseHandler {
                // Both the error and the success path hide the progress view and stop the swipe
                // spinner, so the screen never stays stuck loading.
                override fun onError(o: Any?) {
                    findViewById<MultipleLayout>(ViewIds.multipleLayout).showContent()
                    findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
                }

                override fun onReadData(o: Any?) {
                    findViewById<MultipleLayout>(ViewIds.multipleLayout).showContent()
                    findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
                    val data = o as OddsDetailsData
                    // Any code other than 200 leaves both lists as they were.
                    if (data.code == 200) {
                        // A null row list keeps the previous rows. A non-null list replaces them
                        // entirely through clear-then-add, so rows don't pile up across reloads.
                        data.data.data?.let {_it ->
                            _data.clear()
                            _data.addAll(_it)
                            _adapter.refresh()
                        }
                        // the company list is only filled once
                        data.data.company?.let { _it ->
                            if (_companyData.isEmpty()) {
                                _companyData.addAll(_it)
                                _companyAdapter.refresh()
                            }
                        }
                    }
                }
            })
    }
}
