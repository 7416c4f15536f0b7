/*
 * Shows a list of live matches as grouped, expandable rows with pull-to-refresh. setData copies
 * the given list into the one list the adapter reads, then expands every group. scrollToGroup and
 * setCurrent turn a group number into a flat list position. A pull posts an AckSignal on the
 * EventBus unless a refresh is already marked as running. That mark is shared by every instance
 * and is cleared by stopRefresh or setRefreshing.
 */
package org.ixtetia.livePlay.widget

import android.content.Context
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galnera.mylibrary.widget.BaseLayout
import org.greenrobot.eventbus.EventBus
import org.ixtetia.livePlay.R
import app.res.attrs.ViewIds
import org.ixtetia.livePlay.entity.live.LiveListData
import app.live.event.AckSignal
import app.live.adapter.LiveScheduleAdapter

class BallListView @JvmOverloads constructor(context: Context, val page:Int) :
    BaseLayout(context){

    /**
     * The adapter holds this same list, so it is only cleared and refilled, never replaced.
     */
    private val mData by lazy {
        arrayListOf<LiveListData.LiveMatchEntity>()
    }

    private var adapter: LiveScheduleAdapter

    init {
        adapter = LiveScheduleAdapter(context,mData)
        findViewById<ExpandableListView>(ViewIds.expandableListView)
            .apply{
                setAdapter(this@BallListView.adapter)
                // Doubling the scroll friction makes flings slow down and stop sooner.
                setFriction(ViewConfiguration.getScrollFriction() * 2)
                setNestedScrollingEnabled(false)
                setGroupIndicator(null)
            }

        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).apply {
            setOnRefreshListener {
                onRefresh(this@BallListView)
            }
        }
    }

    companion object{

        /**
         * While a refresh is marked as running, another pull only hides its spinner. Otherwise the
         * mark is set and one AckSignal is posted, so overlapping pulls send a single request.
         */
        private fun onRefresh(view:BallListView){
            if(refreshing){
                view.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
            }else{
                refreshing = true
                EventBus.getDefault().post(AckSignal())
            }
        }

        /**
         * This flag lives in the companion, so one flag covers every BallListView. A refresh
         * started in one view blocks pulls in all the others until it is cleared.
         */
        private var refreshing = false

        /**
         * Java callers see this setter under the name setRefreshing.
         */
        @JvmName("setRefreshing")
        fun setRefreshingFlag(refreshing:Boolean){
            this.refreshing = refreshing
        }
    }

    fun stopRefresh(){
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).apply {
            isRefreshing = false
        }

        // Clearing the shared flag lets the next pull post a new signal.
        refreshing = false
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_live_list
    }

    fun scrollToTop() {
        findViewById<ExpandableListView>(ViewIds.expandableListView).setSelection(0)
    }

    fun notifyDataChanged() {
        // With no data, the adapter is not notified.
        if (mData.isNotEmpty())
            adapter.notifyDataSetChanged()
    }

    fun scrollToGroup(groupPosition: Int) {
        try {
            // Each earlier group takes one row, plus its children when it is expanded. For group
            // 2, with group 0 expanded over 3 children and group 1 collapsed, the index is 1+3+1 =
            // 5.
            var index = 0
            var i = 0
            while (i < groupPosition) {
                index++
                val isExpanded = findViewById<ExpandableListView>(ViewIds.expandableListView).isGroupExpanded(i)
                if (isExpanded) {
                    index += adapter.getChildrenCount(i)
                }
                i++
            }
            findViewById<ExpandableListView>(ViewIds.expandableListView).setSelection(index)
        } catch (ignored: Exception) {
        }
    }

    fun setCurrent(index: Int) {
        try {
            // Indexes at or past the group count are ignored. The target group is opened without
            // animation, and then the list scrolls to its header.
            if (index < adapter.groupCount) {
                findViewById<ExpandableListView>(ViewIds.expandableListView).expandGroup(index, false)
                scrollToGroup(index)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * A null list clears the data and notifies the adapter, so no rows stay shown.
     */
    fun setData(data: List<LiveListData.LiveMatchEntity>?) {
        try {
            // The list is cleared first, so a null list leaves it empty.
            mData.clear()
            if (data != null) {
                mData.addAll(data)
                // Notifying before expanding gives the list the new group count that the loop
                // reads.
                adapter.notifyDataSetChanged()
                // Every group is opened, with no animation.
                for (i in 0 until adapter.groupCount) {
                    findViewById<ExpandableListView>(ViewIds.expandableListView).expandGroup(i, false)
                }
            } else {
                adapter.notifyDataSetChanged()
            }
        } catch (ignored: Exception) {

        }
    }
}
