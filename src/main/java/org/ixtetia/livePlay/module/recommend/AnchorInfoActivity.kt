/*
 * Shows an anchor's profile, with a two-page pager for live info and schedule, and lets the user
 * follow or unfollow. initListeners builds the two page views into child, and initWidgets and the
 * adapter both read that array, so initListeners must run first. initWidgets reads the "id" extra
 * and loads the details, which fill the header and hand data to both pages. requestAnchor(1) sends
 * the inverse of the current follow state, flips it only on a 200 reply, updates the push tag and
 * posts a UserPage event. Leaving by the back key or the back layout while not following asks
 * first.
 */
package org.ixtetia.livePlay.module.recommend

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.media.AppUtils
import com.mob.pushsdk.MobPush
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseEmptyActivity
import org.ixtetia.livePlay.entity.AnchorData
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.module.chat.ShowPicActivity
import org.ixtetia.livePlay.widget.LayoutAnchorInfoDateView
import org.ixtetia.livePlay.widget.LayoutAnchorInfoLiveView
import org.ixtetia.livePlay.widget.MultipleLayout
import org.jetbrains.anko.startActivity
import app.res.attrs.ViewIds
import app.ui.dialog.OperatorGroupDialog2
import app.live.event.UserPage
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.auth.checkLogin

class AnchorInfoActivity : BaseEmptyActivity() {

    override fun getLayoutId() = R.layout.activity_anchor_info

    override fun initWidgets() {
        // memberId is handed to the schedule page before the details load, so that page has it
        // from the start.
        memberId = intent.getStringExtra("id")
        (child[1] as LayoutAnchorInfoDateView).setMemberId(memberId)
        findViewById<ViewPager>(ViewIds.viewPager).adapter = AnchorPagerAdapter()
        // The details are loaded only once. Later follow changes are applied locally after each
        // follow reply.
        requestAnchor(0)
    }

    override fun initData() {
        findViewById<ImageView>(ViewIds.anchorAvatar).setOnClickListener { 
            // Until the details arrive, anchor is null and a tap on the avatar does nothing.
            anchor?.let {
                startActivity<ShowPicActivity>("path" to it.face)
                // Passing zero for both animations opens the picture viewer without a transition.
                overridePendingTransition(0, 0)
            }
        }
        // A tab tap that changes the page also reaches onPageSelected through setCurrentItem, so
        // swipes and taps both update the tabs here.
        findViewById<ViewPager>(ViewIds.viewPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
            }
        })
        findViewById<FrameLayout>(ViewIds.liveTab).setOnClickListener { 
            findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(0)
        }
        findViewById<FrameLayout>(ViewIds.scheduleTab).setOnClickListener { 
            findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(1)
        }
        findViewById<RelativeLayout>(ViewIds.backLayout).setOnClickListener {
            // The followButton selected state is the follow flag. When it is false and the button
            // is shown, leaving asks first. Confirm only sends the follow request and does not
            // close the screen.
            if (!findViewById<ImageView>(ViewIds.followButton).isSelected() &&
                findViewById<ImageView>(ViewIds.followButton).visibility == View.VISIBLE) {
                OperatorGroupDialog2(this@AnchorInfoActivity)
                    .setTitle("你还没有关注的主播，是否要关注？")
                    .setOnClickListener2 {
                        when (it.id) {
                            R.id.tvCancel -> finish()
                            R.id.tvConfirm -> {
                                requestAnchor(1)
                            }
                        }
                    }.show()
                // The early return means the finish below runs only when no prompt is needed.
                return@setOnClickListener
            }
            finish()
        }
        findViewById<ImageView>(ViewIds.followButton).setOnClickListener {
            // A follow request is sent from this button only when checkLogin returns true.
            if (checkLogin(this@AnchorInfoActivity, true)) {
                requestAnchor(1)
            }
        }
    }

    private var memberId: String? = null
    private var anchor: AnchorData.AnchorBean? = null
    /**
     * Half the screen width as a float; for example, a 1080 px screen gives 540f.
     */
    private var halfScreenWidth = 0f
    /**
     * Index 0 is the live page and index 1 the schedule page. The adapter and the detail callback
     * both rely on these positions.
     */
    private lateinit var child: Array<View>

    override fun initListeners() {
        halfScreenWidth = AppUtils.getScreenWidth(this) / 2f
        child = arrayOf(LayoutAnchorInfoLiveView(this), LayoutAnchorInfoDateView(this))
        // The live tab starts selected to match the pager's first page.
        findViewById<FrameLayout>(ViewIds.liveTab).isSelected = true
    }

    private fun updateTabSelection(position: Int) {
        // For positions 0 and 1, exactly one of the two tabs ends up selected.
        findViewById<FrameLayout>(ViewIds.liveTab).isSelected = position == 0
        findViewById<FrameLayout>(ViewIds.scheduleTab).isSelected = position == 1
    }

    /**
     * Pages are the two prebuilt views in child, so paging adds and removes the same instances,
     * and the data set on them survives a page change.
     */
    inner class AnchorPagerAdapter : PagerAdapter() {
        /**
         * instantiateItem returns the view itself, so an identity comparison is enough.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun getCount() = 2

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = child[position]
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    // 0 loads the anchor details, 1 toggles following the anchor
    fun requestAnchor(i: Int) {
        when (i) {
            0 -> {
                HttpClient.getWithActivity(this, "anchor/detail?member_id=" + memberId, AnchorData::class.java, object : ResponseHandler {
                    // A failed load is ignored silently, so the placeholders stay and anchor stays
                    // null.
                    override fun onError(result: Any?) {}

                    @SuppressLint("SetTextI18n")
                    override fun onReadData(result: Any?) {
                        val bean = result as AnchorData
                        bean.data?.let { data ->
                            anchor = data.detail
                            // On the user's own profile the follow button is hidden. Both leave
                            // prompts require it to be visible, so they are skipped too.
                            if (App.userId == data.detail.uid) {
                                findViewById<ImageView>(ViewIds.followButton).visibility = View.GONE
                            }
                            Glide.with(this@AnchorInfoActivity).asBitmap().load(data.detail.face)
                                .apply(
                                    RequestOptions()
                                        .placeholder(R.mipmap.icon_default_avatar)
                                        .error(R.mipmap.icon_default_avatar)
                                ).into(findViewById<ImageView>(ViewIds.anchorAvatar))
                            findViewById<TextView>(ViewIds.nicknameText).text = data.detail.nickname
                            findViewById<TextView>(ViewIds.accountText).text = "账号：" + data.detail.username
                            // An is_follow of 1 means following; any other value leaves the button
                            // unselected.
                            findViewById<ImageView>(ViewIds.followButton).isSelected =
                                data.detail.is_follow == 1
                            findViewById<TextView>(ViewIds.fansNumText).text = data.detail.fans_num.toString()
                            findViewById<TextView>(ViewIds.signText).text = data.detail.sign
                            // An empty or null sign hides the whole sign row.
                            if (TextUtils.isEmpty(data.detail.sign)) {
                                findViewById<ConstraintLayout>(ViewIds.signLayout).visibility = View.GONE
                            }
                            // Both pages are filled from the same reply: child[0] gets the live
                            // data and child[1] the schedule.
                            findViewById<TextView>(ViewIds.numText).text = data.detail.num.toString()
                            (child[0] as LayoutAnchorInfoLiveView).setData(data.detail.live)
                            (child[1] as LayoutAnchorInfoDateView).setData(data.schedule)
                        }
                    }
                })
            }
            1 -> {
                // The progress view stays until either callback calls showContent.
                findViewById<MultipleLayout>(ViewIds.multipleLayout).showProgress()
                // is_follow carries the opposite of the current state: a selected button sends "0"
                // to unfollow, an unselected one sends "1" to follow. With anchor null, the uid
                // field becomes the text "null".
                HttpClient.postTagged(this@AnchorInfoActivity,
                    "follow_anchor",
                    FormBody.Builder()
                        .add("uid", anchor?.uid.toString())
                        .add("is_follow",
                            if (findViewById<ImageView>(ViewIds.followButton).isSelected) "0" else "1"
                        ).build(),
                    BaseResData::class.java, object : ResponseHandler {
                        override fun onError(result: Any?) {
                            // On a failed request the follow flag stays as it was, so the button
                            // still shows the old state.
                            findViewById<MultipleLayout>(ViewIds.multipleLayout).showContent()
                        }

                        override fun onReadData(result: Any?) {
                            val data = result as BaseResData
                            when (data.code) {
                                200 -> {
                                    // The flag flips only after a 200 reply, so any other code
                                    // leaves the shown state unchanged.
                                    findViewById<ImageView>(ViewIds.followButton).isSelected = !findViewById<ImageView>(ViewIds.followButton).isSelected
                                    // The push tag follows the new state; for example, member 7
                                    // adds or removes "prod_a_7".
                                    if (findViewById<ImageView>(ViewIds.followButton).isSelected) {
                                        MobPush.addTags(arrayOf("prod_a_" + anchor?.member_id))
                                    } else {
                                        MobPush.deleteTags(arrayOf("prod_a_" + anchor?.member_id))
                                    }
                                    // Other screens receive the member id, 1 for following or 0
                                    // for not, and the source "info".
                                    EventBus.getDefault().post(UserPage(
                                        anchor?.member_id!!,
                                        if (findViewById<ImageView>(ViewIds.followButton).isSelected) 1 else 0,
                                        "info"
                                    ))
                                }
                                else -> showToast(data.msg)
                            }
                            // Content is restored for every reply code, including those shown as
                            // toasts.
                            findViewById<MultipleLayout>(ViewIds.multipleLayout).showContent()
                        }
                    })
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Uses the same condition as the back layout: the back key, while not following and with
        // the button visible, opens the dialog instead of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && !findViewById<ImageView>(ViewIds.followButton).isSelected &&
            findViewById<ImageView>(ViewIds.followButton).visibility == View.VISIBLE) {
            OperatorGroupDialog2(this)
                .setTitle("你还没有关注的主播，是否要关注？")
                .setOnClickListener2 {
                    when (it.id) {
                        // Cancel closes the screen, while confirm sends the follow request and
                        // stays open.
                        R.id.tvCancel -> finish()
                        R.id.tvConfirm -> {
                            requestAnchor(1)
                        }
                    }
                }.show()
            // Returning true consumes the key, so the default back handling does not finish the
            // activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
