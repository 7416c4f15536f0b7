/*
 * Shows anchor search results in a vertical list with a footer and lets the user follow or
 * unfollow each anchor from its row. setData refills the list and switches transLayout between its
 * empty and content states. Tapping a follow icon checks login and then calls requestFollow, which
 * shows progress and posts the target follow state. AnchorFollowCallback then flips the row's flag
 * and fan count, updates push tags, broadcasts a UserPage event and refreshes the adapter. While
 * attached, the view also listens for UserPage events and applies follow changes made on the
 * "info" page.
 */
package org.ixtetia.livePlay.widget.searchMatch

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.BaseLayout
import com.mob.pushsdk.MobPush
import kotlinx.android.synthetic.main.layout_more_live.view.*
import okhttp3.FormBody
import app.live.event.UserPage
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.auth.checkLogin
import app.chat.api.showToast
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.live.TVUser
import org.ixtetia.livePlay.module.recommend.AnchorInfoActivity
import org.jetbrains.anko.startActivity

class SearchAnchorView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyle: Int = 0) :
    BaseLayout(context, attrs, defStyle) {
    /**
     * Created on first access, which happens in init when the list is handed to the adapter.
     */
    private val dataList: ArrayList<TVUser> by lazy {
        arrayListOf()
    }

    /**
     * Assigned once in init; AnchorFollowCallback reaches it through owner to redraw rows after a
     * follow change.
     */
    private var adapter: BaseListAdapter2<TVUser>

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        val footerView = LayoutInflater.from(context)
            .inflate(R.layout.layout_foot_search_match, recyclerView, false)
        adapter = AnchorListAdapter(context, footerView, this, dataList)
        recyclerView.adapter = adapter
        // The click position is used directly as an index into dataList, so clickable positions
        // must line up with data rows.
        adapter.setOnItemClickListener { _, position ->
            context.startActivity<AnchorInfoActivity>("id" to dataList[position].member_id)
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_more_live

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with the unregister in onDetachedFromWindow, so events arrive
        // only while the view is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun attentionEvent(event: UserPage) {
        // Events posted by this view itself are already applied
        if (event.page == "anchor") return
        if (dataList.isNullOrEmpty()) return
        // Rows are matched by uid and only the first match is updated.
        val data = dataList.firstOrNull {
            it.uid == event.userId
        } ?: return
        // Only "info" events change the flag and the count, while other pages just redraw the row;
        // for example, sequence 1 turns num 10 into 11 and sequence 0 turns it into 9.
        if (event.page == "info") {
            data.is_follow = event.sequence
            data.num = if (event.sequence == 1) data.num + 1 else data.num - 1
        }
        adapter.notifyItemChanged(dataList.indexOf(data))
    }


    /**
     * A null list is treated like an empty one and leads to the empty state.
     */
    fun setData(data: List<TVUser>?) {
        dataList.clear()
        if (data != null) {
            dataList.addAll(data)
        }
        adapter.refresh()
        if (dataList.isEmpty()) {
            transLayout.showEmpty()
        } else {
            transLayout.showContent()
        }
    }

    class AnchorListAdapter(private val ctx: Context,
                            footerView: View,
                            private val owner: SearchAnchorView,
                            list: ArrayList<TVUser>) :
        BaseListAdapter2<TVUser>(ctx, R.layout.item_hot_anchor_deep_bg, list, null, footerView) {

        override fun convert(helper: SparseViewHolder, item: TVUser) {
            Glide.with(ctx).load(item.avatar).apply(RequestOptions()
                .placeholder(R.mipmap.icon_default_avatar)
                .error(R.mipmap.icon_default_avatar)).into(helper.getImageView(R.id.ivAvatar))
            helper.getTextView(R.id.tvAnchorName).text = item.nickname
            helper.getTextView(R.id.tvFans).text = item.num.toString()
            helper.getView(R.id.ivFollowState).isSelected = item.is_follow == 1
            // The listener is set again on every bind so that a recycled row follows the user it
            // currently shows.
            helper.getView(R.id.ivFollowState).setOnClickListener {
                if (checkLogin(ctx, true)) {
                    owner.requestFollow(item)
                }
            }
        }
    }

    /**
     * The progress state stays until the callback calls showContent, on both success and error.
     * The context must be an Activity or the cast fails.
     */
    fun requestFollow(user: TVUser) {
        transLayout.showProgress()
        HttpClient.postTagged(context as Activity, "follow_anchor",
            FormBody.Builder()
                .add("uid", user.uid)
                .add("is_follow", if (user.is_follow == 0) "1" else "0")
                .build(),
            BaseResData::class.java, AnchorFollowCallback(user, this))
    }

    /**
     * Holds the same TVUser object the row shows and changes it in place, so refreshing the
     * adapter shows the new values.
     */
    class AnchorFollowCallback(private val user: TVUser, private val owner: SearchAnchorView) :
        ResponseHandler {
        override fun onReadData(obj: Any?) {
            val data = obj as BaseResData
            if (data.code == 200) {
                // For example, is_follow 0 with num 5 becomes is_follow 1 with num 6, and the tag
                // is added.
                user.is_follow = if (user.is_follow == 1) 0 else 1
                if (user.is_follow == 1) {
                    owner.context.showToast("已关注")
                    user.num += 1
                    // The push tag is built from member_id and removed again on unfollow.
                    MobPush.addTags(arrayOf("prod_a_" + user.member_id))
                } else {
                    MobPush.deleteTags(arrayOf("prod_a_" + user.member_id))
                    user.num -= 1
                    owner.context.showToast("已取消关注")
                }
                // The "anchor" page value makes this view's own attentionEvent skip the event it
                // just posted.
                EventBus.getDefault().post(UserPage(user.uid, user.is_follow, "anchor"))
                owner.adapter.refresh()
            } else {
                // A non-200 code leaves the flag and count unchanged and shows the server message.
                owner.context.showToast(data.msg)
            }
            owner.transLayout.showContent()
        }

        override fun onError(msg: Any?) {
            owner.context.showToast(ApiErrorHelper.getMessage(msg))
            owner.transLayout.showContent()
        }
    }
}
