/*
 * Shows the user's profile tab. It first fills in the profile from the copy stored in preferences,
 * then fetches "get_user" from the server, saves the result back to preferences and passes role,
 * country and CDN settings to AppConfig. EventBus login events trigger a fresh fetch, and logout
 * events reset the views to the guest layout. Every view lookup goes through a per-view cache,
 * which is emptied in onDestroyView. The fragment registers with EventBus in initData and
 * unregisters in onDestroy.
 */
package app.module.user

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.auth.checkLogin
import app.live.event.LoginSuccessEvent
import app.live.event.LogoutSignal
import app.login.ChatMessageUtils
import app.ui.base.AppConfig
import app.ui.base.BaseFragment
import app.ui.base.TabPage
import app.util.ActivityNavigator
import app.util.PrefsUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.entity.user.UserInfoData
import org.ixtetia.livePlay.module.chat.ShowPicActivity
import org.ixtetia.livePlay.module.user.AttentionActivity
import org.ixtetia.livePlay.module.user.CollectionActivity
import org.ixtetia.livePlay.module.user.OtherSetActivity
import org.ixtetia.livePlay.module.user.SetNotifyActivity
import org.ixtetia.livePlay.module.user.UserInfoActivity
import org.ixtetia.livePlay.module.user.UserQrCodeActivity
import org.ixtetia.livePlay.module.user.UserReserveActivity
import org.ixtetia.livePlay.widget.GroupUserView

class UserFragment : BaseFragment(), TabPage {

    /**
     * Current profile, or null for a guest or before anything has loaded. It is set from
     * preferences, replaced by each successful fetch and cleared on logout. The avatar, QR code
     * and copy handlers do nothing while it is null.
     */
    private var user: ExtUserBean? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_user
    }

    override fun initViews() {

    }

    override fun initData() {
        EventBus.getDefault().register(this)
        // Uses the same "userCache" key that requestUserInfo writes, so the last server response
        // appears at once, before the network call returns.
        user = PrefsUtil.getObject(activity, "userCache", ExtUserBean::class.java)
        if (user != null) {
            try {
                bindUserView(user!!)
                // 同步用户到本地数据库
                val db = DbDao.getInstance(requireActivity().applicationContext)
                // getInstance can return null, so the save is skipped then. Any failure here is
                // swallowed and leaves the already bound views as they are.
                if (db != null) {
                    db.saveUser(user!!.uid, user!!.avatar, user!!.nickname)
                }
            } catch (ignored: Throwable) {
                // 静默失败，不影响UI
            }
        }
        // Always asks the server, even when a cached profile was shown, so stale cache data is
        // replaced.
        requestUserInfo(0)
    }

    override fun initListeners() {
        findViewCached<GroupUserView>(R.id.guv_user_info).setOnClickListener {
            if (context != null) {
                // The context null check guards the !! below. Navigation only happens when
                // checkLogin returns true.
                if (checkLogin(context!!, true)) {
                    ActivityNavigator.start(requireActivity(), UserInfoActivity::class.java)
                }
            }
        }
        // Settings and notification entries open without any login check, unlike the profile
        // entries.
        findViewCached<GroupUserView>(R.id.guv_set).setOnClickListener {
            ActivityNavigator.start(requireActivity(), OtherSetActivity::class.java)
        }

        findViewCached<GroupUserView>(R.id.guv_notify).setOnClickListener {
            ActivityNavigator.start(requireActivity(), SetNotifyActivity::class.java)
        }
        findViewCached<ImageView>(R.id.iv_avatar).setOnClickListener {
            if (context != null) {
                if (checkLogin(context!!, true)) {
                    if (user != null) {
                        // Passes the raw avatar value as "path". bindUserView displays it only
                        // after rewriteCdnUrl.
                        ActivityNavigator.start(requireActivity(), ShowPicActivity::class.java,
                            "path" to user!!.avatar)
                        requireActivity().overridePendingTransition(R.anim.act_enter_alpha, 0)
                    }
                }
            }
        }

        findViewCached<ImageView>(R.id.iv_qrcode).setOnClickListener {
            if (context != null) {
                if (checkLogin(context!!, true)) {
                    if (user != null) {
                        ActivityNavigator.start(requireActivity(), UserQrCodeActivity::class.java, "uid" to user!!.uid)
                    }
                }
            }
        }

        findViewCached<GroupUserView>(R.id.guv_attention).setOnClickListener {
            if (context != null) {
                if (checkLogin(context!!, true)) {
                    ActivityNavigator.start(requireActivity(), AttentionActivity::class.java)
                }
            }
        }

        findViewCached<GroupUserView>(R.id.guv_collect).setOnClickListener {
            if (context != null) {
                if (checkLogin(context!!, true)) {
                    ActivityNavigator.start(requireActivity(), CollectionActivity::class.java)
                }
            }
        }
        findViewCached<TextView>(R.id.tv_copy).setOnClickListener {
            if (user != null) {
                val cm = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val cd = ClipData.newPlainText("Label", user!!.username)
                cm.setPrimaryClip(cd)
                // No login check here; only a loaded user is needed. This copies the bare username
                // without the "H球号：" prefix shown in tv_uid.
                showToast("复制成功")
            }
        }
        findViewCached<RelativeLayout>(R.id.rl_user_info).setOnClickListener {
            if (context != null) {
                if (checkLogin(context!!, true)) {
                    ActivityNavigator.start(requireActivity(), UserInfoActivity::class.java)
                }
            }
        }
        findViewCached<GroupUserView>(R.id.guv_reserve).setOnClickListener {
            if (context != null) {
                if (checkLogin(context!!, true)) {
                    ActivityNavigator.start(requireActivity(), UserReserveActivity::class.java)
                }
            }
        }
    }

    /**
     * The flag argument is not read in the body. Each call issues a new request.
     */
    fun requestUserInfo(flag: Int) {
        HttpClient.getWithActivity(activity, "get_user", UserInfoData::class.java,
            object : ResponseHandler {
                override fun onReadData(useJsonError: Any?) {
                    // Safe to cast because UserInfoData::class.java was passed to getWithActivity.
                    // Only code 200 changes any state.
                    val response = useJsonError as UserInfoData
                    if (response.code == 200) {
                        PrefsUtil.putObject(activity, "userCache", response.data)
                        user = response.data
                        // The response can arrive after the view is gone. Preferences and user are
                        // still updated, but binding is skipped so findViewCached never runs
                        // without a view.
                        if (isAdded && view != null) bindUserView(response.data)
                        try {
                            AppConfig.setRole(if (response.data.role == 5 && response.data.is_assistant != 0) 5 else response.data.role)
                            AppConfig.setCountryType(response.data.country_type)
                            // CDN URLs are only overwritten when the field is non-empty, so an
                            // empty value keeps the previous setting.
                            if (!TextUtils.isEmpty(response.data.qiniu_url_1))
                                AppConfig.setCdnUrl(response.data.qiniu_url_1)
                            if (!TextUtils.isEmpty(response.data.qiniu_url_2))
                                AppConfig.setCdnAsiaUrl(response.data.qiniu_url_2)
                        } catch (ignored: Exception) {
                            // 静默失败，不影响UI
                        }
                    }
                }

                // Errors are ignored, so the screen keeps whatever profile it already shows.
                override fun onError(useJsonError: Any?) {
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEvent(loginSuccessEvent: LoginSuccessEvent) {
        // A successful login refetches the profile. Any other login event puts the guest texts and
        // default avatar back.
        if (loginSuccessEvent.isLogin()) {
            requestUserInfo(0)
        } else {
            // 退出登录: 回到游客的样子(布局的默认内容)
            user = null
            // Cancels any pending avatar load first, so a late Glide result cannot replace the
            // default image set next.
            Glide.with(requireActivity()).clear(findViewCached<ImageView>(R.id.iv_avatar))
            findViewCached<ImageView>(R.id.iv_avatar).setImageResource(R.mipmap.icon_default_avatar)
            findViewCached<TextView>(R.id.tv_name).text = "登录/注册"
            findViewCached<TextView>(R.id.tv_uid).text = ""
            findViewCached<TextView>(R.id.tv_sign).text = ""
        }
    }

    /**
     * A logout also triggers a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(logoutSignal: LogoutSignal) {
        // Refetches on every LogoutSignal, in addition to the reset done by loginEvent.
        requestUserInfo(0)
    }

    @SuppressLint("SetTextI18n")
    private fun bindUserView(info: ExtUserBean) {
        // 绑定头像
        Glide.with(requireActivity()).asBitmap()
            .load(ChatMessageUtils.rewriteCdnUrl(info.avatar))
            .apply(RequestOptions().placeholder(R.mipmap.icon_default_avatar))
            .into(findViewCached<ImageView>(R.id.iv_avatar))

        // 绑定昵称
        val tvName = findViewCached<TextView>(R.id.tv_name)
        tvName.text = info.nickname

        // 绑定UID
        val tvUid = findViewCached<TextView>(R.id.tv_uid)
        tvUid.text = "H球号：${info.username}"

        // 绑定签名
        val tvSign = findViewCached<TextView>(R.id.tv_sign)
        // Both null and empty signatures fall back to the default text.
        if (!TextUtils.isEmpty(info.sign)) {
            tvSign.text = info.sign
        } else {
            tvSign.text = "这个人很懒,什么都没留下~"
        }
    }

    /**
     * Maps view ids to views found in the current hierarchy. It must be emptied when the view is
     * destroyed, otherwise lookups would return views from the old hierarchy.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only here, not in onDestroyView, so events can still arrive while the
        // fragment exists without a view.
        EventBus.getDefault().unregister(this)
    }

    override fun onTabSelected(index: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the cache so the next view creation looks everything up again.
        clearViews()
    }

    override fun clearViews() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewCached(viewId: Int): T {
        var view = viewCache[viewId]
        // A miss is not stored, so a lookup made while the fragment has no view is retried on the
        // next call.
        if (view == null) {
            // 使用安全调用
            view = this.view?.findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        // Reads back from the map, which yields null when the id was neither cached nor found.
        // That null is cast to T unchecked.
        return viewCache[viewId] as T
    }
}
