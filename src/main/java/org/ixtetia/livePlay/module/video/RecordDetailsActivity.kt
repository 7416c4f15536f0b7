/*
 * Shows one match's records as a list under a header of match details. It reads the "id" and
 * "type" extras, requests videos/{type}/{id}, appends the returned records to mData and fills the
 * header from the returned detail. Tapping a row opens WebActivity with that record's title and
 * video URL. Since the adapter is built over mData, adding to the list and notifying refreshes the
 * rows. The code needs initWidgets before initListeners (headView goes into the adapter) and
 * initListeners before initData (adapter is used there).
 */
package org.ixtetia.livePlay.module.video

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.attrs.ViewIds
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.util.ActivityNavigator
import com.bumptech.glide.Glide
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.RecordBean
import org.ixtetia.livePlay.entity.RecordListEntity
import org.ixtetia.livePlay.module.other.WebActivity
import org.ixtetia.livePlay.widget.CustomRoundImageView

class RecordDetailsActivity : BaseAct() {

    /**
     * Shared by the adapter, the response handler that fills it and the click handler that indexes
     * into it.
     */
    private val mData: ArrayList<RecordBean> by lazy { ArrayList() }
    /**
     * Stays 0 when the "id" extra is missing, and recordType stays null without "type", which the
     * string template turns into "null" in the path.
     */
    private var recordId = 0
    private var recordType: String? = null

    private lateinit var headView: View
    private lateinit var adapter: BaseListAdapter2<RecordBean>

    override fun getLayoutId() = R.layout.activity_record_list

    override fun initListeners() {
        recordId = intent.getIntExtra("id", 0)
        recordType = intent.getStringExtra("type")
        // headView is passed in as the list header; each row shows only the record title in
        // tvName.
        adapter = object : BaseListAdapter2<RecordBean>(this, R.layout.item_record_other_link, mData, headView) {
            override fun convert(holder: SparseViewHolder?, bean: RecordBean?) {
                (holder!!.getTextView(R.id.tvName)).text = bean!!.title
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        loadRecordList(0)
    }

    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener { finish() }
        // The clicked record's title and video go out as the "title" and "url" extras.
        adapter.setOnItemClickListener { _, i ->
            ActivityNavigator.startActivity(this@RecordDetailsActivity, WebActivity::class.java,
                "title" to mData[i].title,
                "url" to mData[i].video)
        }
    }

    override fun initWidgets() {
        // The RecyclerView is given only for layout params; attachToRoot is false so the adapter
        // can add the view itself.
        headView = LayoutInflater.from(this).inflate(R.layout.layout_record_list_head,
            findViewById<RecyclerView>(ViewIds.recyclerView), false)
    }

    // The request path is built from the intent extras; the argument is not used for it.
    private fun loadRecordList(id: Int) {
        // For id 42 and type "a" the path is "videos/a/42".
        HttpClient.getWithActivity(this@RecordDetailsActivity,"videos/$recordType/$recordId",
            RecordListEntity::class.java, object : ResponseHandler {
                @SuppressLint("NotifyDataSetChanged")
                override fun onReadData(o: Any?) {
                    // The response arrives as the RecordListEntity class passed to the request
                    // above.
                    o as RecordListEntity
                    // Any other code, like onError, leaves list and header unchanged.
                    if (o.code == 200) {
                        o.data?.record?.let {
                            // Records are appended rather than replacing mData, so a repeated load
                            // would show them twice.
                            mData.addAll(it)
                            adapter.notifyDataSetChanged()
                        }
                        // Avatars load through Glide; the text fields are set directly on the
                        // header's views.
                        o.data?.detail?.let {
                            Glide.with(this@RecordDetailsActivity).load(it.home_avatar)
                                .into(headView.findViewById<CustomRoundImageView>(ViewIds.ivHomeAvatar))
                            Glide.with(this@RecordDetailsActivity).load(it.away_avatar)
                                .into(headView.findViewById<CustomRoundImageView>(ViewIds.ivAwayAvatar))
                            headView.findViewById<TextView>(ViewIds.tvHomeTeamName).text = it.home_team_name
                            headView.findViewById<TextView>(ViewIds.tvAwayTeamName).text = it.away_team_name
                            headView.findViewById<TextView>(ViewIds.tvMatchTitle).text = it.match_title
                            headView.findViewById<TextView>(ViewIds.tvMatchTime).text = it.match_time
                            headView.findViewById<TextView>(ViewIds.tvScore).text = it.score
                        }
                    }
                }
                override fun onError(o: Any?) {}
            })
    }

}
