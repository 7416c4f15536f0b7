/*
 * Searches the stored messages of one conversation for a keyword and lists the matches with the
 * keyword highlighted. The conversation id comes from the "id" extra. The adapter is lateinit and
 * is created in initListeners, so the handlers set up in initData need initListeners to have run
 * first. A search action clears mData, fills it from DbDao.searchMsgsByKey, and switches between
 * the result list, the empty message and the search-type panel. The click, long-press and copy
 * handlers all read mData by adapter position, so the list and the adapter must stay in step.
 */
package org.ixtetia.livePlay.module.chat.group

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.text.Html
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.ActivityNavigator
import app.res.attrs.ViewIds
import app.ui.callback.SimpleTextWatcher
import app.ui.dialog.LongPressSaveDialog
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.time.TimeFormatter

import com.bumptech.glide.Glide
import app.media.AppUtils

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.module.chat.chatHistory.SearchFilesActivity
import org.ixtetia.livePlay.module.chat.chatHistory.SearchGroupChatActivity
import org.ixtetia.livePlay.module.chat.chatHistory.SearchImageActivity
import org.ixtetia.livePlay.module.chat.saerchResult.SearchChatListActivity
import org.ixtetia.livePlay.widget.SpanTextView
import org.json.JSONObject

class SearchChatHistoryActivity : BaseAct() {
	private val mData : ArrayList<MsgBean> by lazy { ArrayList() }
	private var targetId : String? = null
	private var keyword : String? = null
	private lateinit var adapter : BaseListAdapter2<MsgBean>

	override fun getLayoutId() = R.layout.activity_search_chat_history

	override fun initListeners() {
		this.targetId = intent.getStringExtra("id")
		// Without an id there is nothing to search, so the screen closes before any adapter is
		// built.
		if (this.targetId ==null || this.targetId!!.isEmpty()){
			finish()
			return
		}
		// The same "group" substring is stripped again when opening the group search screen.
		if (this.targetId!!.contains("group")) {
			// 群组, 显示按群搜索入口
			findViewById<TextView>(ViewIds.tvSearchGroup).visibility = View.VISIBLE
		}
		this.adapter = object : BaseListAdapter2<MsgBean>(this, R.layout.item_search_content, this.mData) {
			override fun convert(holder: SparseViewHolder?, bean: MsgBean?) {
				Glide.with(this@SearchChatHistoryActivity).asBitmap().
				load(bean!!.avatar).
				into(holder!!.getImageView(R.id.ivAvatar!!))
				holder.getTextView(R.id.tvName!!).text = bean.nickname
				holder.getTextView(R.id.tvContent!!).text = ""
				// File rows show the fileName from the remark JSON with the file tag in front, so
				// a remark of {"fileName":"a.pdf"} is shown as "[文件]a.pdf". Other rows show the
				// raw content.
				var content: Any? = ""
				if (bean.content_type == "file"){
					content= JSONObject(bean.remark)["fileName"]
				}else{
					content= bean.content
				}

				(holder.getView(R.id.tvContent!!) as SpanTextView).setHighlightText(
					(if (bean.content_type == "file") "[文件]" else "") + content, keyword!!
				)
				// The message timestamp is shown as relative time.
				holder.getTextView(R.id.tvTime!!).text = TimeFormatter.formatRelativeTime(bean.timestamp)
			}
		}
		findViewById<RecyclerView>(ViewIds.rvList!!).adapter = adapter
	}

	override fun initData() {
		findViewById<TextView>(ViewIds.tvCancel).setOnClickListener {
			finish()
		}
		findViewById<EditText>(ViewIds.etContent).setOnEditorActionListener { v, actionId, event ->
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				if (AppUtils.isTextBelowMinLength(findViewById(ViewIds.etContent), 0)) {
					return@setOnEditorActionListener true
				}
				// Old results are cleared and redrawn before the query, so stale rows go away even
				// if no new list arrives.
				mData.clear()
				adapter.refresh()
				// The trimmed text is stored as the highlight keyword, and the same trimmed text
				// is sent to the query, so highlighting matches what was searched. keyword is set
				// here before mData can hold rows, which is what the keyword!! in convert relies
				// on.
				keyword = findViewById<EditText>(ViewIds.etContent).text.trim().toString()
				val dao = this.applicationContext.let { context ->
					DbDao.getInstance(context)
				}
				// If the DAO or the query result is null, the chain stops here: the list stays
				// empty and the empty view and panel are left as they were.
				dao?.let { instance ->
					instance.searchMsgsByKey(this@SearchChatHistoryActivity.targetId!!,
						findViewById<EditText>(ViewIds.etContent).text.trim().toString())
				}?.let { list ->
					mData.addAll(list)
					adapter.refresh()
					if (mData.isEmpty()) {
						with(findViewById<TextView>(ViewIds.tvEmpty)) {
							this.visibility = View.VISIBLE
							// The keyword is put into the format string, and the result is
							// rendered as HTML.
							this.text = Html.fromHtml(String.format(this@SearchChatHistoryActivity.resources.getString(R.string.string_search_empty_user_regex), keyword))
						}
					} else {
						findViewById<TextView>(ViewIds.tvEmpty).visibility = View.GONE
					}
					findViewById<ConstraintLayout>(ViewIds.clSearchType).visibility = View.GONE
				}
			}
			// For other actions, and after a search has run, false is returned, so the event is
			// not reported as consumed.
			return@setOnEditorActionListener false
		}

		// The position indexes mData directly. The conversation id goes under "key" and the chosen
		// message under "data".
		adapter.setOnItemClickListener { view, position ->
			// 点击item --> 查看消息
			ActivityNavigator.start(
				this,
				SearchChatListActivity::class.java,
				"key" to targetId,
				"data" to mData[position]
			)
		}
		findViewById<EditText>(ViewIds.etContent).addTextChangedListener(object : SimpleTextWatcher() {
			override fun afterTextChanged(s: Editable?) {
				try {
					// The clear icon is visible only while the field holds text.
					findViewById<ImageView>(ViewIds.ivClear).visibility =
						if (s!!.length > 0) View.VISIBLE else View.GONE
				} catch (e: Exception) {
				}
			}
		})

		findViewById<ImageView>(ViewIds.ivClear).setOnClickListener {
			// Emptying the field also fires afterTextChanged, which hides the clear icon. The
			// lines that follow bring back the screen's starting state.
			findViewById<EditText>(ViewIds.etContent).setText("")
			mData.clear()
			adapter.refresh()
			findViewById<ConstraintLayout>(ViewIds.clSearchType).visibility = View.VISIBLE
			findViewById<TextView>(ViewIds.tvEmpty).visibility = View.GONE
		}

		findViewById<TextView>(ViewIds.tvSearchFile).setOnClickListener {
			// 查看文件消息
			ActivityNavigator.start(
				this,
				SearchFilesActivity::class.java,
				"key" to targetId
			)
		}

		findViewById<TextView>(ViewIds.tvSearchImage).setOnClickListener {
			// 查看图片消息
			ActivityNavigator.start(
				this,
				SearchImageActivity::class.java,
				"key" to targetId
			)
		}

		adapter.setOnItemLongClickListener { view, position ->
			// 长按复制
			LongPressSaveDialog(this)
				.setDialogTitle("复制")
				.setOnClickListener2 {
					// copyMessage copies the message's content field, not the file name shown on
					// file rows.
					copyMessage(position, it)
				}
				.show()
		}


		findViewById<TextView>(ViewIds.tvSearchGroup).setOnClickListener {
			// 按群搜索聊天记录
			val s= targetId!!
			// For example, an id of "group42" becomes "42", which is passed as "gid".
			val gidParam=     s.replace("group","",false)
			// 去掉 group 字样
			ActivityNavigator.start(this, SearchGroupChatActivity::class.java, "gid" to gidParam)
		}
	}

	/**
	 * 复制消息
	 */
	private fun copyMessage(position : Int, v : View) {
		val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		val clip = ClipData.newPlainText("Label", mData[position].content)
		clipboard.setPrimaryClip(clip)
		showToast("复制成功")
	}

	override fun initWidgets() {
		// Results are laid out in a vertical list.
		findViewById<RecyclerView>(ViewIds.rvList!!).layoutManager = LinearLayoutManager(this)
	}
}
