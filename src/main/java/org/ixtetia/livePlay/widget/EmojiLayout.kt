/*
 * Builds an emoji picker: each key/value pair of EmojiResources.emojiMap becomes an EmojiData, and
 * these fill an eight-column grid whose cells load the value as an asset image through Glide. A
 * tap on a cell reports that entry's name and suffix to the OnEmojiListener. Touches on ivEmoji
 * report press and release through the same listener. Until setOnEmojiListener is called, all
 * events are dropped.
 */
package org.ixtetia.livePlay.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.emoji.EmojiResources
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import com.bumptech.glide.Glide
import com.galnera.mylibrary.widget.BaseLayout
import kotlinx.android.synthetic.main.layout_emoji.view.*
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.EmojiData

@SuppressLint("ClickableViewAccessibility")
class EmojiLayout @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): BaseLayout(context, attrs, defStyleAttr) {

  private var emojiListener: OnEmojiListener? = null
  /**
   * The order follows the iteration order of emojiMap's keys. The adapter gets this same list, so
   * a grid position indexes it directly.
   */
  private val emojiDataLazy: ArrayList<EmojiData> by lazy { arrayListOf() }
  private val adapter: BaseListAdapter2<EmojiData>

  init {
    // Each key's value is looked up again by key and stored as the entry's suffix.
    for (n in EmojiResources.emojiMap.keys) {
      emojiDataLazy.add(EmojiData(n, EmojiResources.emojiMap[n]))
    }

    adapter = EmojiAdapter(context, this, emojiDataLazy)
    recyclerView.layoutManager = GridLayoutManager(context, 8)
    recyclerView.adapter = adapter
    // init reads recyclerView and ivEmoji, so the layout must already be inflated when this block
    // runs.
    adapter.setOnItemClickListener { view, position -> onEmojiClick(view, position) }
    ivEmoji.setOnTouchListener { view, event -> onEmojiTouch(view, event) }
  }

  /**
   * position is only valid while the adapter and emojiDataLazy hold the same list in the same
   * order.
   */
  private fun onEmojiClick(view: View, position: Int) {
    emojiListener?.onEmojiSelected(
      emojiDataLazy[position].name,
      emojiDataLazy[position].suffix
    )
  }

  /**
   * Returning true claims the whole gesture, so the UP or CANCEL that ends it also reaches this
   * listener and press(false) follows press(true).
   */
  private fun onEmojiTouch(view: View, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_DOWN) {
      emojiListener?.onPressChanged(true)
    } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
      emojiListener?.onPressChanged(false)
    }

    return true
  }

  fun hideEmojiButton() {
    ivEmoji.visibility = GONE
  }

  override fun getLayoutId(): Int {
    return R.layout.layout_emoji
  }

  fun setOnEmojiListener(emojiListener: OnEmojiListener) {
    this.emojiListener = emojiListener
  }

  interface OnEmojiListener {
    fun onEmojiSelected(name: String, suffix: String)
    fun onPressChanged(press: Boolean)
  }

  class EmojiAdapter(
    val context: Context, private val layout: EmojiLayout, list: ArrayList<EmojiData>
  ): BaseListAdapter2<EmojiData>(
    context, R.layout.item_emoji_text, list
  ) {

    /**
     * Each suffix is treated as a path under the app's assets folder.
     */
    override fun convert(helper: SparseViewHolder, item: EmojiData) {
      Glide.with(layout.context)
        .load("file:///android_asset/${item.suffix}")
        .into(helper.getImageView(R.id.ivEmoji))
    }
  }
}
