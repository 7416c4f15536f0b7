/*
 * Shows the pending requests to join one group and lets the user accept or decline each one.
 * loadRequests fetches the list for the gid extra and appends it to mData, which is the same list
 * the adapter renders. Each row's operation field decides whether the accept and ignore buttons or
 * a status label is shown. Accepting or declining posts to the server by the request's nid. On
 * success it sets operation locally, posts a PingSignal on the default EventBus and refreshes the
 * list, so the row switches to its label without a reload. Tapping a row opens that user's
 * details.
 */
package org.ixtetia.livePlay.module.chat.group

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.event.PingSignal
import app.res.attrs.ViewIds

import com.galnera.mylibrary.widget.TransLayout

import okhttp3.FormBody

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.entity.user.FriendsRequestData
import org.ixtetia.livePlay.module.contact.UserDetailsActivity

class JoinGroupAgreeActivity: BaseAct() {
    /**
     * Created once and handed to the adapter by reference, so anything added through getDataList
     * is what the adapter shows after notifyDataSetChanged.
     */
    val mData by lazy {
        ArrayList<ExtUserBean>()
    }

    fun getDataList(): ArrayList<ExtUserBean>{
        return mData
    }

    var groupId: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_join_group
    }

    /**
     * Assigned in initListeners and read in initData, so initListeners must run first or the
     * lateinit access throws.
     */
    lateinit var adapter: BaseListAdapter2<ExtUserBean>
    override fun initListeners() {
        groupId = intent.getStringExtra("gid")

        val list = getDataList()
        adapter = object : BaseListAdapter2<ExtUserBean>(this,
            R.layout.item_join_group,
            list) {
            override fun convert(helper: SparseViewHolder, bean: ExtUserBean?) {
                com.bumptech.glide.Glide.with(this@JoinGroupAgreeActivity)
                    .asBitmap().load(bean!!.avatar)
                    .into(helper.getImageView(R.id.ivAvatar))
                helper.getTextView(R.id.tvName).text = bean.nickname
                // Only "not_operated" shows the action buttons; any other value, including
                // unrecognised ones, shows the status label. For example, "refuse" hides the
                // buttons and the label shows the refused text.
                if (bean.operation == "not_operated"){
                    helper.getTextView(R.id.tvStatus).visibility = View.GONE
                    helper.getView(R.id.linear_Status).visibility = View.VISIBLE
                }
                else{
                    helper.getTextView(R.id.tvStatus).visibility = View.VISIBLE
                    helper.getView(R.id.linear_Status).visibility = View.GONE
                }
                // The else branch also covers "not_operated", but the label is hidden in that
                // case, so its text is not seen.
                helper.getTextView(R.id.tvStatus).text = when(bean.operation){
                    "agree" -> "已添加"
                    "refuse" -> "已拒绝"
                    else -> "待处理"
                }
                // Listeners are reassigned on every bind, so a recycled row always acts on the
                // bean it currently displays.
                helper.getView(R.id.tvIgnore).setOnClickListener {
                    refuseJoin(bean)
                }
                helper.getView(R.id.tvAgree).setOnClickListener {
                    agreeJoin(bean)
                }
            }

        }
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        loadRequests(0)
    }

    override fun initData() {
        findViewById<View>(ViewIds.rlBack).setOnClickListener {
            onBackClick(it)
        }
        adapter.setOnItemClickListener { view, pos ->
            onItemClick(view, pos)
        }
    }

    override fun initWidgets() {
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this)
    }

    
    fun onBackClick(view: View){
        finish()
            }

    fun onItemClick(view: View, pos: Int){
        // Starts UserDetailsActivity with the tapped request's uid and type 1 passed as intent
        // extras.
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this@JoinGroupAgreeActivity,
            UserDetailsActivity::class.java,
            arrayOf(
                "uid" to getDataList()[pos].uid,
                "type" to 1
            ))
            }

    fun agreeJoin(bean: ExtUserBean){
        // The overlay is cleared in both callbacks. On failure the bean is untouched, so the row
        // keeps its buttons.
        findViewById<TransLayout>(ViewIds.transLayout).showProgress()
        HttpClient.postTagged(this,
            "apply_agree_group/${bean.nid}",
            FormBody.Builder().build(),
            BaseResData::class.java, object : ResponseHandler{
                override fun onError(any: Any?) {
                    showToast(ApiErrorHelper.getMessage(any))
                    findViewById<TransLayout>(ViewIds.transLayout).showContent()
                }

                override fun onReadData(any: Any?) {
                    findViewById<TransLayout>(ViewIds.transLayout).showContent()
                    val data = any as BaseResData
                    if (data.code == 200){
                        org.greenrobot.eventbus.EventBus.getDefault().post(PingSignal())
                        // Changing the bean in place is enough because it is the same object held
                        // in mData and bound by the adapter.
                        bean.operation = "agree"
                        adapter.notifyDataSetChanged()
                    }
                    else{
                        showToast(data.msg)
                    }
                }
            })
    }
    fun refuseJoin(bean: ExtUserBean){
        findViewById<TransLayout>(ViewIds.transLayout).showProgress()
        HttpClient.postTagged(this,
            "apply_refuse_group/${bean.nid}",
            FormBody.Builder().build(),
            BaseResData::class.java, object : ResponseHandler{
                override fun onError(any: Any?) {
                    showToast(ApiErrorHelper.getMessage(any))
                    findViewById<TransLayout>(ViewIds.transLayout).showContent()
                }

                override fun onReadData(any: Any?) {
                    findViewById<TransLayout>(ViewIds.transLayout).showContent()
                    val data = any as BaseResData
                    if (data.code == 200){
                        org.greenrobot.eventbus.EventBus.getDefault().post(PingSignal())
                        // Same flow as agreeJoin; only the endpoint and the stored operation value
                        // differ.
                        bean.operation = "refuse"
                        adapter.notifyDataSetChanged()
                    }
                    else{
                        showToast(data.msg)
                    }
                }
            })
    }

    fun loadRequests(type: Int){
        HttpClient.getWithActivity(this,
            "apply_list_group/$groupId",
            FriendsRequestData::class.java, object : ResponseHandler{
            override fun onError(any: Any?) {
                        }

            override fun onReadData(any: Any?) {
                            // Results are appended to whatever mData already holds rather than
                            // replacing it.
                            val data = (any as FriendsRequestData).data
                            if (data != null){
                                getDataList().addAll(data)
                                adapter.notifyDataSetChanged()
                            }
                            // An empty list, whether the server sent no items or a null data
                            // field, switches to the empty view. A failed request leaves the view
                            // in its current state.
                            if (getDataList().size == 0)
                                findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
                        }
        })
    }
}
