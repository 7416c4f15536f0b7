/*
 * Shows a two-column grid of live streams and lets the user switch between them. updateData fills
 * the shared list mData and flags as playing any entry whose member_id matches the current match.
 * updateData may run before initData, so it refreshes the adapter only once the adapter exists,
 * and initData shows the content if data already arrived. Tapping a row that is not playing hands
 * that stream to the host activity, moves the playing flag to that row and redraws the grid.
 */
package org.ixtetia.livePlay.module.ballInfo

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnera.mylibrary.widget.TransLayout
import com.bumptech.glide.Glide
import app.media.AppUtils
import app.res.attrs.ViewIds
import app.ui.base.BaseFragment
import app.ui.callback.SelectionListener
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.LiveDetailsBean
import org.ixtetia.livePlay.entity.live.TVUser

class LeagueListFrag : BaseFragment(), SelectionListener {

    private val mData by lazy { ArrayList<TVUser>() }
    private lateinit var adapter: BaseListAdapter2<TVUser>
    private var liveInfo: LiveDetailsBean? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_league_list
    }

    override fun initData() {
        adapter =
            object : BaseListAdapter2<TVUser>(activity, R.layout.item_live_list, mData) {
                override fun convert(helper: SparseViewHolder, item: TVUser) {

                    Glide.with(activity!!).load(item.cover).into(helper.getImageView(R.id.ivLiveCover))
                    helper.getView(R.id.frame_layer).visibility = if (item.isPlaying) View.VISIBLE else View.GONE
                    helper.getTextView(R.id.tvName).text = item.username ?: item.nickname
                    helper.getTextView(R.id.tvCount).text = AppUtils.formatCount(item.viewer)
                    // The row's tag must hold its position as an Int. Odd positions sit in the
                    // right column of the two-span grid, so item 1 gets an 8dp start margin and
                    // item 0 an 8dp end margin, which leaves a gap between the columns.
                    val pos = helper.itemView.tag as Int
                    val lay = helper.getView(R.id.relativeContent).layoutParams as LinearLayout.LayoutParams
                    if (pos % 2 == 1) {
                        lay.marginStart = AppUtils.dpToPx2(activity!!, 8f).toInt()
                        lay.marginEnd = 0
                    } else {
                        lay.marginStart = 0
                        lay.marginEnd = AppUtils.dpToPx2(activity!!, 8f).toInt()
                    }
                    helper.getView(R.id.relativeContent).layoutParams = lay

                    //比赛介绍
                    val bean: LiveDetailsBean? = liveInfo
                    if (bean != null) {
                        // Every row shows the same match text, taken from the last liveInfo passed
                        // to updateData.
                        helper.getTextView(R.id.tvDesc).text = bean.league_name_zh + " " + bean.home_team_zh + " VS " + bean.away_team_zh
                    }
                }

            }
        recyclerView.adapter = adapter
        if (mData.isNotEmpty()) {
            transLayout.showContent()
        }
    }

    /**
     * Both views are looked up on each access through rootView, so they work only while the
     * fragment's view exists.
     */
    private val recyclerView: RecyclerView get() = rootView!!.findViewById(ViewIds.recyclerView)
    private val transLayout: TransLayout get() = rootView!!.findViewById(ViewIds.transLayout)

    override fun initListeners() {
        adapter.setOnItemClickListener { view, position -> handleItemClick(view, position) }
    }

    private fun handleItemClick(view: View?, position: Int) {
        // Tapping the stream that is already playing does nothing, so the host is not asked to
        // reload it.
        if (mData[position].isPlaying) return
        (activity as RoomHost).refreshAfterLogin(mData[position])
        for (i in mData) {
            i.isPlaying = false
        }
        mData[position].isPlaying = true
        // After the loop exactly one entry stays flagged, so only that row shows the frame_layer
        // overlay.
        adapter.refresh()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {

    }

    override fun initViews() {
        recyclerView.layoutManager = GridLayoutManager(activity, 2)
    }

    override fun onStateChanged(state: Boolean, selectedCount: Int) {
    }

    override fun onSelected(position: Int) {
    }

    fun updateData(list: List<TVUser>?, liveInfo: LiveDetailsBean) {
        this.liveInfo = liveInfo
        mData.clear()

        // A null list leaves the grid empty, and the adapter is refreshed so rows already
        // shown are removed.
        if (list == null) {
            if (::adapter.isInitialized) {
                adapter.refresh()
            }
            return
        }
        for (i in list) {
            // Matching by member_id marks the current stream's entry before rows are drawn; other
            // entries keep whatever flag they already carry.
            if (i.member_id == liveInfo.member_id) {
                i.isPlaying = true
            }
        }
        mData.addAll(list)
        if (::adapter.isInitialized) {
            adapter.refresh()
            if (mData.isNotEmpty()) {
                transLayout.showContent()
            }
        }
    }

}
