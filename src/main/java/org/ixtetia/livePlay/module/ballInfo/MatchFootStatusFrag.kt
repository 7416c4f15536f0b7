/*
 * Shows a football match's live statistics header and a newest-first list of match events.
 * initViews inflates the header view, and initData then builds the adapter around it, so that
 * order matters. initData calls loadMatchData, which fetches the match by tournamentId, stores
 * footData, fills the header and appends the fetched events. After that, pushed updates arrive
 * through the LiveDataListener callbacks: onJsonReceived patches single stat fields on footData
 * and redraws the header, and onLiveDataUpdated puts new events at the top of the list.
 */
package org.ixtetia.livePlay.module.ballInfo

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.ui.callback.LiveDataListener
import app.http.HttpClient
import app.http.ResponseHandler
import app.res.attrs.ViewIds
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.FootBallLiveData
import org.ixtetia.livePlay.entity.FootBallLiveData.FootDataBase
import org.ixtetia.livePlay.entity.FootBallLiveData.TLiveData
import org.ixtetia.livePlay.widget.BallRateView
import org.ixtetia.livePlay.widget.FootBallTypeView
import org.ixtetia.livePlay.widget.FootballLiveStatusView
import org.ixtetia.livePlay.widget.MultipleLayout
import org.json.JSONObject

/**
 * Receives live push callbacks as a LiveDataListener alongside the fragment lifecycle of
 * BaseFragment.
 */
class MatchFootStatusFrag : BaseFragment(), LiveDataListener {
    /**
     * The lazy delegate gives the private property a generated getter named getLiveItems, which
     * would share its JVM signature with the explicit getLiveItems() below. Renaming it avoids
     * that clash.
     */
    @get:JvmName("liveItemsLazy")
    private val liveItems by lazy { ArrayList<TLiveData>() }
    /**
     * Built in initData. onLiveDataUpdated checks isInitialized so that pushes arriving earlier
     * are ignored.
     */
    private lateinit var adapter: BaseListAdapter2<TLiveData>
    /**
     * Stays null until the first successful fetch. Until then, every footData?. write in
     * onJsonReceived is silently dropped.
     */
    private var footData: FootDataBase? = null
    /**
     * Inflated in initViews. Callbacks that may run before that check isInitialized first.
     */
    private lateinit var headView : View
    private var index = 0
    /**
     * Set from onTextReceived and interpolated as is into the request path, so it must arrive
     * before loadMatchData runs.
     */
    private var tournamentId: String? = null
    /**
     * Each stat key present in the message overwrites one field and redraws the whole header, so a
     * message with three stat keys redraws it three times. If getInt fails on a value, the outer
     * catch swallows the exception and the remaining keys in that message are skipped.
     */
    override fun onJsonReceived(json: JSONObject) {
        try {
            json.let {
                if (it.has("home_corner")) {
                    footData?.home_corner = (it.getInt("home_corner"))
                    this.bindHeadStats()
                }

                if (it.has("away_corner")) {
                    footData?.away_corner = (it.getInt("away_corner"))
                    this.bindHeadStats()
                }


                if (it.has("home_attack")) {
                    footData?.home_attack = (it.getInt("home_attack"))
                    this.bindHeadStats()
                }

                if (it.has("away_attack")) {
                    footData?.away_attack = (it.getInt("away_attack"))
                    this.bindHeadStats()
                }


                if (it.has("home_danger")) {
                    footData?.home_danger = (it.getInt("home_danger"))
                    this.bindHeadStats()
                }

                if (it.has("away_danger")) {
                    footData?.away_danger = (it.getInt("away_danger"))
                    this.bindHeadStats()
                }

                if (it.has("home_shoot_positive")) {
                    footData?.home_shoot_positive = (it.getInt("home_shoot_positive"))
                    this.bindHeadStats()
                }

                if (it.has("away_shoot_positive")) {
                    footData?.away_shoot_positive = (it.getInt("away_shoot_positive"))
                    this.bindHeadStats()
                }
                if (it.has("home_ball_control")) {
                    footData?.home_ball_control = (it.getInt("home_ball_control"))
                    this.bindHeadStats()
                }
                if (it.has("away_ball_control")) {
                    footData?.away_ball_control = (it.getInt("away_ball_control"))
                    this.bindHeadStats()
                }

                if (it.has("home_red")) {
                    footData?.home_red = (it.getInt("home_red"))
                    this.bindHeadStats()
                }

                if (it.has("away_red")) {
                    footData?.away_red = (it.getInt("away_red"))
                    this.bindHeadStats()
                }

                if (it.has("home_yellow")) {
                    footData?.home_yellow = (it.getInt("home_yellow"))
                    this.bindHeadStats()
                }

                if (it.has("away_yellow")) {
                    footData?.away_yellow = (it.getInt("away_yellow"))
                    this.bindHeadStats()
                }


                // This has its own try, so a bad on_time value or a missing status view does not
                // stop the state key below from being handled.
                if (it.has("on_time")) {
                    try {

                        val time = it.getInt("on_time")
                        if (::headView.isInitialized) {
                            headView.findViewById<FootballLiveStatusView>(ViewIds.viewLiveState).updateProgressWidth(time, null)
                        }
                    } catch (e: Exception) {

                    }
                }
                // A state of 1 reveals the content. A state of -1 drives the progress bar to 100.
                // Any other value changes nothing. requireView throws when the fragment has no
                // view, and the outer catch absorbs that.
                if (it.has("state")) {
                    if (it.getInt("state") == 1) {
                        requireView().findViewById<MultipleLayout>(ViewIds.multipleLayout)?.showContent()
                    } else if (it.getInt("state") == -1) {
                        if (::headView.isInitialized) {
                            headView.findViewById<FootballLiveStatusView>(ViewIds.viewLiveState).updateProgressWidth(100, null)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Kinds 1, 2, 3 and 16 are also added to the header's timeline, because these are the same
     * kinds the adapter marks with a team flag. Entries with delete == 1 are not inserted, and
     * nothing already in the list is removed. Inserting at index 0 keeps the newest event first.
     */
    override fun onLiveDataUpdated(liveData: TLiveData) {
        try {
            liveData.let {
                // Both conditions guard against pushes that arrive before initViews and initData
                // have run.
                if (requireView().findViewById<RecyclerView?>(ViewIds.rvLiveDetails) != null && ::adapter.isInitialized) {
                    if (it.kind == 1 || it.kind == 2 || it.kind == 3 || it.kind == 16) {
                        headView.findViewById<FootballLiveStatusView>(ViewIds.viewLiveState).addTimelineEvent(it)
                    }
                    if (liveData.delete != 1) {
                        this.getLiveItems().add(0, liveData)
                        adapter.refresh()
                    }
                }
            }
        } catch (e : Exception) {

        }

    }

    override fun onScoreChanged(score: Int) {
        this.index = score
    }

    override fun onTextReceived(json: String?) {
        tournamentId = json
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_match_status
    }

    /**
     * headView is passed to the adapter as its header, so initViews must already have inflated it.
     */
    override fun initData() {
        adapter = object : BaseListAdapter2<TLiveData>(context, R.layout.item_foot_live, getLiveItems(), headView) {
            override fun convert(helper: SparseViewHolder, item: TLiveData) {
                item.let {
                    helper.getTextView(R.id.tvContent).text = Html.fromHtml(
                        String.format(
                            resources.getString(R.string.string_football_text_live_model),
                            it.time ?: "",
                            it.text.let { text ->
                                if (it.kind == 1 || it.kind == 2 || it.kind == 3 || it.kind == 16) {
                                    // For flagged kinds, the text gets "-" plus the team name,
                                    // taking *_name_zh first and falling back to *_team_zh. Kind 1
                                    // also appends the current score. For example, kind 1 with
                                    // text "Goal", home team "A" and a 2-1 score yields "Goal-A"
                                    // followed by the score suffix containing 2-1.
                                    text + "-" + (if (it.is_home == 1) footData?.home_name_zh ?: footData?.home_team_zh else footData?.away_name_zh ?: footData?.away_team_zh) + if (it.kind == 1) "（目前比分:" + it.home_score + "-" + it.away_score + "）" else ""
                                } else text
                            } ?: ""
                        )
                    )
                    // Kind 15 gets its own background. Every other kind shares the default.
                    helper.getView(R.id.tvContent).setBackgroundResource(if (it.kind == 15) R.drawable.draw_foot_whistle_bg_2 else R.drawable.draw_foot_live_bg_2)
                    // The side flag shows only for the same four kinds that get a team name in the
                    // text.
                    helper.getView(R.id.viewFlag).isVisible =
                        it.kind == 1 ||
                                it.kind == 2 ||
                                it.kind == 3 ||
                                it.kind == 16
                    // is_home == 1 picks the home flag shape. Any other value picks the away
                    // shape.
                    helper.getView(R.id.viewFlag).setBackgroundResource(if (it.is_home == 1) R.drawable.shape_foot_home_flag else R.drawable.shape_foot_away_flag)

                    // Known kinds map to specific icons. Any unlisted kind falls back to the
                    // generic record icon.
                    helper.getImageView(R.id.ivBallType).setImageResource(
                        when (it.kind) {
                            1 -> R.mipmap.icon_football_shoot_in_1
                            2 -> R.mipmap.icon_football_shoot_red_1
                            3 -> R.mipmap.icon_foot_yellow_1
                            15 -> R.mipmap.icon_football_shoot_whistle_1
                            16 -> R.mipmap.icon_football_shoot_corner_1
                            else -> R.mipmap.icon_football_shoot_record_1
                        }
                    )
                }
            }
        }
        requireView().findViewById<RecyclerView>(ViewIds.rvLiveDetails).adapter = adapter
        // Starts the first fetch. The request path is built only from tournamentId, so the
        // argument passed here does not shape the query.
        loadMatchData(0)
    }

    override fun initListeners() {

    }

    override fun initViews() {
        // The layout manager is attached here, before initData assigns the adapter.
        requireView().findViewById<RecyclerView>(ViewIds.rvLiveDetails).layoutManager = LinearLayoutManager(this.context)
        // Inflating against the RecyclerView gives the header correct layout params. It is not
        // attached to the RecyclerView because the adapter places it as a header row.
        headView = LayoutInflater.from(this.context).inflate(R.layout.layout_foot_match_head, requireView().findViewById<RecyclerView?>(ViewIds.rvLiveDetails), false)
    }

    /**
     * Every read and write of the event list goes through this accessor.
     */
    private fun getLiveItems(): ArrayList<TLiveData> {
        return this.liveItems
    }

    /**
     * Shows the progress state before the request starts. The response handler then switches the
     * layout to empty on error or to content after the data is applied.
     */
    fun loadMatchData(matchId: Int) {
        requireView().findViewById<MultipleLayout>(ViewIds.multipleLayout).showProgress()
        HttpClient.getWithActivity(
            activity,
            "football_data?tournament_id=${tournamentId}",
            FootBallLiveData::class.java,
            object : ResponseHandler {
                override fun onError(status: Any?) {
                    // onError only switches to the empty state. onReadData switches back to
                    // content once the parsed body has been applied.
                    view?.findViewById<MultipleLayout>(ViewIds.multipleLayout)?.showEmpty()
                }

                // footData is assigned first so that bindHeadStats and the adapter's team-name
                // lookup can see it. Fetched events are appended after any items already pushed by
                // onLiveDataUpdated. The unchecked cast assumes the client hands back the
                // FootBallLiveData class it was given.
                override fun onReadData(data: Any?) {
                    (data as FootBallLiveData).let {
                        footData = it.data
                        headView.findViewById<FootballLiveStatusView>(ViewIds.viewLiveState).setData(it.data)
                        it.data.tlive?.let {liveDatas->
                            getLiveItems().addAll(liveDatas)
                            adapter.refresh()
                        }
                        bindHeadStats()
                        headView.findViewById<TextView>(ViewIds.tvHomeName).text = it.data.home_name_zh ?: it.data.home_team_zh
                        headView.findViewById<TextView>(ViewIds.tvAwayName).text = it.data.away_name_zh ?: it.data.away_team_zh
                        view?.findViewById<MultipleLayout>(ViewIds.multipleLayout)?.showContent()
                    }
                }
            }
        )
    }

    /**
     * Does nothing until both footData and headView exist. Both rate bars show the home team's
     * share of the combined count, and 0.5 is used when the two counts sum to zero. For example, 3
     * home and 1 away shots on target give 3 / 4 = 0.75.
     */
    private fun bindHeadStats() {
        footData?.let {
            if (::headView.isInitialized) {
                headView.findViewById<FootBallTypeView>(ViewIds.viewAttack).setScores(it.home_attack, it.away_attack)
                headView.findViewById<FootBallTypeView>(ViewIds.viewDangerAttack).setScores(it.home_danger, it.away_danger)
                headView.findViewById<FootBallTypeView>(ViewIds.viewBallTime).setScores(it.home_ball_control, it.away_ball_control)
                headView.findViewById<TextView>(ViewIds.tvGoalHit).text = it.home_shoot_positive.toString()
                headView.findViewById<TextView>(ViewIds.tvAwayGoalHit).text = it.away_shoot_positive.toString()
                headView.findViewById<BallRateView>(ViewIds.viewGoalHit).setRate(
                    if (it.home_shoot_positive + it.away_shoot_positive == 0) 0.5F else it.home_shoot_positive * 1F / (it.home_shoot_positive + it.away_shoot_positive)
                )
                // The deflection counts only ever come from the fetched data, because
                // onJsonReceived has no branch that updates them.
                headView.findViewById<TextView>(ViewIds.tvNoThreat).text = it.home_deflection.toString()
                headView.findViewById<TextView>(ViewIds.tvAwayNoThreat).text = it.away_deflection.toString()
                headView.findViewById<BallRateView>(ViewIds.viewNoThreat).setRate(
                    if (it.home_deflection + it.away_deflection == 0) 0.5F else it.home_deflection * 1F / (it.home_deflection + it.away_deflection)
                )
                headView.findViewById<TextView>(ViewIds.tvCornerGoal).text = it.home_corner.toString()
                headView.findViewById<TextView>(ViewIds.viewCardRed).text = it.home_red.toString()
                headView.findViewById<TextView>(ViewIds.viewCardYellow).text = it.home_yellow.toString()
                headView.findViewById<TextView>(ViewIds.tvAwayCornerGoal).text = it.away_corner.toString()
                headView.findViewById<TextView>(ViewIds.viewAwayCardRed).text = it.away_red.toString()
                headView.findViewById<TextView>(ViewIds.viewAwayCardYellow).text = it.away_yellow.toString()
            }
        }
    }

}
