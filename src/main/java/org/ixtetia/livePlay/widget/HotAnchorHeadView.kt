/*
 * Shows a header of up to three ranked entries taken from the first three TVUser items, each with
 * an avatar, a name, a formatted count and a follow button. setData copies the given list into
 * dataList, and the click handlers read that list when a tap happens, so taps before any setData
 * call do nothing. A follow tap passes the slot index and its entry to the listener stored by
 * setOnItemAttentionListener. A tap on a slot opens AnchorInfoActivity for that entry's member_id.
 * After ivTopBg is first laid out, each slot's bottom margin is set as a fraction of that image's
 * height.
 */
package org.ixtetia.livePlay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.BaseLayout
import kotlinx.android.synthetic.main.layout_anchor_view.view.*
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.entity.live.TVUser
import org.ixtetia.livePlay.module.recommend.AnchorInfoActivity
import app.live.CountFormatter
import org.jetbrains.anko.startActivity

class HotAnchorHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseLayout(context, attrs, defStyleAttr) {

    init {
        // The listener removes itself on its first call, so the margins come from the first
        // measured height of ivTopBg and are not recomputed if that height changes later.
        ivTopBg.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                ivTopBg.viewTreeObserver.removeOnGlobalLayoutListener(this)
                (llThird.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // For example, a height of 1000 px gives margins of 287 px here, 300 px for
                    // the second slot and 387 px for the first, with toInt dropping any fraction.
                    this.bottomMargin = (ivTopBg.height * 0.2872f).toInt()
                    // The params are assigned back so the view requests a new layout and the
                    // changed margin takes effect.
                    llThird.layoutParams = this
                }
                (llSecond.layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.bottomMargin = (ivTopBg.height * 0.3008f).toInt()
                    llSecond.layoutParams = this
                }
                (llFirst.layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.bottomMargin = (ivTopBg.height * 0.3875f).toInt()
                    llFirst.layoutParams = this
                }
            }
        })
        // Each handler receives the tapped view, and the handlers read dataList only at tap time,
        // so they always act on the most recent setData.
        ivGuanZhu1.setOnClickListener { onFollowFirst(it) }
        ivGuanZhu2.setOnClickListener { onFollowSecond(it) }
        ivGuanZhu3.setOnClickListener { onFollowThird(it) }
        llFirst.setOnClickListener { onOpenFirst(context, it) }
        llSecond.setOnClickListener { onOpenSecond(context, it) }
        llThird.setOnClickListener { onOpenThird(context, it) }
    }

    private fun onFollowFirst(view: View) {
        // setData hides the follow button for the viewer's own entry, and a tap on a hidden button
        // is ignored here; with no listener set, the safe call does nothing.
        if (view.visibility != View.VISIBLE) return
        if (dataList.isEmpty()) return
        onItemAttentionListener?.onAttentionChanged(0, dataList[0])
    }

    private fun onFollowSecond(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (dataList.isEmpty()) return
        // The size check keeps an empty slot from indexing past the end of the list, so a list of
        // one makes this tap do nothing.
        if (dataList.size > 1) onItemAttentionListener?.onAttentionChanged(1, dataList[1])
    }

    private fun onFollowThird(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (dataList.isEmpty()) return
        if (dataList.size > 2) onItemAttentionListener?.onAttentionChanged(2, dataList[2])
    }

    private fun onOpenFirst(context: Context, view: View) {
        if (dataList.isEmpty()) return
        // The entry's member_id is sent as the "id" extra, and the same key is used for all three
        // slots.
        context.startActivity<AnchorInfoActivity>("id" to dataList[0].member_id)
    }

    private fun onOpenSecond(context: Context, view: View) {
        if (dataList.isEmpty()) return
        if (dataList.size > 1) context.startActivity<AnchorInfoActivity>("id" to dataList[1].member_id)
    }

    private fun onOpenThird(context: Context, view: View) {
        if (dataList.isEmpty()) return
        if (dataList.size > 2) context.startActivity<AnchorInfoActivity>("id" to dataList[2].member_id)
    }

    /**
     * Holds a copy of the last list given to setData, not the caller's list itself, and is read by
     * all six click handlers.
     */
    private val dataList by lazy { arrayListOf<TVUser>() }

    override fun getLayoutId(): Int =
        R.layout.layout_anchor_view

    /**
     * A null or empty list hides the whole header, and dataList is cleared first so click handlers
     * do nothing. A later non-empty call makes the header visible again.
     */
    fun setData(list: List<TVUser>?) {
        dataList.clear()
        if (list.isNullOrEmpty()) {
            this.visibility = View.GONE
            return
        }
        dataList.addAll(list)
        this.visibility = View.VISIBLE
        ivTopBg.visibility = View.VISIBLE
        llFirst.visibility = View.VISIBLE
        // Missing slots become INVISIBLE rather than GONE, so they still take their place in the
        // layout; a list of two shows the first and second slots and blanks the third.
        llThird.visibility = if (list.size > 2) View.VISIBLE else View.INVISIBLE
        llSecond.visibility = if (list.size > 1) View.VISIBLE else View.INVISIBLE
        Glide.with(this).load(list[0].face).apply(RequestOptions().placeholder(R.mipmap.icon_default_avatar)).into(ivHeadImageFirst)
        tvAnchorNameFirst.text = list[0].nickname
        tvAnchorPreFirst.text = CountFormatter.formatCount(list[0].num)
        // Entries whose uid equals App.userId get no follow button; the button is selected only
        // when is_follow is exactly 1, and any other value shows it unselected.
        ivGuanZhu1.visibility = if (list[0].uid == App.userId) View.INVISIBLE else View.VISIBLE
        ivGuanZhu1.isSelected = list[0].is_follow == 1


        // The second and third slots are rebound only when they have an entry; otherwise they keep
        // their old content but stay hidden because of the visibility set above.
        if (list.size > 1) {
            Glide.with(this).load(list[1].face).apply(RequestOptions().placeholder(R.mipmap.icon_default_avatar)).into(ivHeadImageSecond)
            tvAnchorNameSecond.text = list[1].nickname
            tvAnchorCountSecond.text = CountFormatter.formatCount(list[1].num)
            ivGuanZhu2.isSelected = list[1].is_follow == 1
            ivGuanZhu2.visibility = if (list[1].uid == App.userId) View.INVISIBLE else View.VISIBLE
        }
        if (list.size > 2) {
            Glide.with(this).load(list[2].face).apply(RequestOptions().placeholder(R.mipmap.icon_default_avatar)).into(ivHeadImageThird)
            tvAnchorNameThird.text = list[2].nickname
            tvAnchorCountThird.text = CountFormatter.formatCount(list[2].num)
            ivGuanZhu3.isSelected = list[2].is_follow == 1
            ivGuanZhu3.visibility = if (list[2].uid == App.userId) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * The position is the slot index from 0 to 2, and anchor is the entry at that index in
     * dataList.
     */
    interface OnItemAttentionListener {
        fun onAttentionChanged(position: Int, anchor: TVUser)
    }

    private var onItemAttentionListener: OnItemAttentionListener? = null

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setOnItemAttentionListener(listener: OnItemAttentionListener) {
        onItemAttentionListener = listener
    }

}
