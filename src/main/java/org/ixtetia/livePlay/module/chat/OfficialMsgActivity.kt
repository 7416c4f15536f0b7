/*
 * Shows a fixed list of five rows using the item_official layout. initWidgets fills the backing
 * list with five empty strings, and initData puts that list behind the adapter. The adapter's
 * convert binds nothing, so every row shows the layout as inflated.
 */
package org.ixtetia.livePlay.module.chat

import androidx.recyclerview.widget.RecyclerView

import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct

class OfficialMsgActivity : BaseAct() {
    private val _data: ArrayList<String> by lazy { ArrayList<String>() }
    private lateinit var adapter: BaseListAdapter2<String>

    override fun getLayoutId(): Int {
        return R.layout.activity_official
    }

    override fun initData() {
        adapter = object : BaseListAdapter2<String>(this, R.layout.item_official, _data) {
            override fun convert(holder: SparseViewHolder?, t: String?) {
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initListeners() {
    }

    override fun initWidgets() {
        _data.add("")
        _data.add("")
        _data.add("")
        _data.add("")
        _data.add("")
    }
}
