/*
 * Shows a small dialog that lists LiveTimeData dates in a RecyclerView and highlights the row at
 * selectedPosition. Callers configure it through chained setters that return the dialog. The
 * adapter is given the list that dateList holds when initView runs, so a list set later is not
 * seen by it. Tapping a row passes its index and date to the listener and then dismisses the
 * dialog.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.media.AppUtils
import app.ui.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_live_date.*
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.live.LiveTimeData

/**
 * 直播时间选择弹窗
 */
class LiveDateDialog(context: Context) :
    BaseDialog(context, R.style.CenterDialog) {

    /**
     * position is the adapter index. onDateSelected is called only when that item's date is
     * non-null.
     */
    interface OnDateSelectListener {
        fun onDateSelected(position: Int, date: String)
    }

    /**
     * Defaults to 0, so the first row is highlighted unless a caller sets otherwise.
     */
    private var selectedPosition = 0
    private var dateList: ArrayList<LiveTimeData>? = null
    private var dateListener: OnDateSelectListener? = null
    lateinit var adapter: BaseListAdapter2<LiveTimeData>

    override fun getLayoutId(): Int = R.layout.dialog_live_date

    override fun initView() {
        rvTime.layoutManager = LinearLayoutManager(context)
        adapter = object : BaseListAdapter2<LiveTimeData>(
            context,
            R.layout.item_live_date,
            dateList
        ) {
            override fun convert(helper: SparseViewHolder, item: LiveTimeData) {
                helper.getTextView(R.id.tvTime).text = item.date
                try {
                    // The row's index is read from itemView.tag. If the tag is missing or not an
                    // Int, the cast throws and the catch leaves that row's styling unchanged.
                    val tag = helper.itemView.tag as Int
                    if (selectedPosition == tag) {
                        helper.itemView.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_fbe850
                            )
                        )
                        helper.getTextView(R.id.tvTime)
                            .setTextColor(ContextCompat.getColor(context, R.color.color_333))
                    } else {
                        helper.getTextView(R.id.tvTime).setTextColor(Color.WHITE)
                        helper.itemView.setBackgroundColor(Color.TRANSPARENT)
                    }
                    // Hides the separator on the last row. For example, with 5 dates the row
                    // tagged 4 has no line.
                    if (tag == (dateList?.size ?: 0) - 1) {
                        helper.getView(R.id.viewLine).visibility = View.GONE
                    } else {
                        helper.getView(R.id.viewLine).visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                }
            }
        }
        rvTime.adapter = adapter
        adapter.setOnItemClickListener({ view, position ->
            onDateItemClick(view, position)
        })
    }

    /**
     * Nothing is redrawn here, so rows already bound keep their old highlight until they are bound
     * again.
     */
    fun setSelectedPosition(position: Int): LiveDateDialog {
        this.selectedPosition = position
        return this
    }

    fun setDateList(dateList: ArrayList<LiveTimeData>?): LiveDateDialog {
        this.dateList = dateList
        return this
    }

    /**
     * Only positions the window; it does not show the dialog.
     */
    fun showAtPosition(yOffset: Int): LiveDateDialog {
        val attributes = window?.attributes
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.TOP or Gravity.LEFT)
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner. For example, a
        // screen 1080 px wide with 110dp = 330 px gives 1080 − 330 + 0.5 = 750.5, which toInt
        // truncates to 750.
        attributes?.x = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 110f) + 0.5f).toInt()
        attributes?.y = yOffset
        window?.attributes = attributes
        return this
    }

    fun setOnDateSelectListener(listener: OnDateSelectListener): LiveDateDialog {
        this.dateListener = listener
        return this
    }

    private fun onDateItemClick(view: View?, position: Int) {
        // The listener is skipped when the list is null or the date is null, but the dialog is
        // dismissed in every case.
        dateList?.get(position)?.date?.let { date ->
            dateListener?.onDateSelected(position, date)
        }
        dismiss()
    }
}
