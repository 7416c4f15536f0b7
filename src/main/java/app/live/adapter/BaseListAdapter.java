/*
 * Backs a RecyclerView with a data list, an optional single header row at position 0 and an
 * optional single footer row after the data, which attachLoadMore turns into a load-more
 * indicator. An adapter position maps to a data index by subtracting headerCount. onBindViewHolder
 * stores that index as the row's tag, so the click and long-click callbacks report data indexes,
 * not adapter positions. Subclasses only implement convert to fill a data row. A footer view must
 * be supplied, through setFooterView or a constructor, before setLoadState is called. The caller
 * must also set loadState to READY before the scroll listener will request more data.
 */
package app.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.adapter.ELoadState;

public abstract class BaseListAdapter<T, H extends SparseViewHolder> extends RecyclerView.Adapter<SparseViewHolder> implements View.OnClickListener {
    public static final String TAG = BaseListAdapter.class.getSimpleName();

    public final Context context;
    public final int layoutResId;
    public final List<T> dataList;
    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;
    public LoadMoreListener loadMoreListener;
    /**
     * Written by onScrolled and compared with getItemCount in onScrollStateChanged to detect that
     * the last row is on screen.
     */
    public int lastVisiblePosition;
    public boolean enabled = false;

    public boolean hasHeader;
    public boolean hasFooter;
    public View headerView;
    public View footerView;
    /**
     * headerCount and footerCount are 0 or 1 and drive getItemCount and the position-to-index
     * shift; hasHeader and hasFooter gate the type checks.
     */
    public int headerCount;
    public int footerCount;
    /**
     * Starts as GONE, so load-more stays off until the caller moves it to READY.
     */
    public ELoadState loadState = ELoadState.GONE;

    public BaseListAdapter(Context context, int layoutResId, List<T> dataList) {
        super();
        hasHeader = false;
        hasFooter = false;
        headerCount = 0;
        footerCount = 0;
        itemClickListener = null;
        itemLongClickListener = null;
        // A null list is replaced by a new empty list; a given list is kept as is, so the caller's
        // later changes show after refresh().
        this.dataList = (dataList == null ? new ArrayList<>() : dataList);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public BaseListAdapter(Context context, int layoutResId, List<T> dataList, View header) {
        super();
        hasHeader = false;
        hasFooter = false;
        headerCount = 0;
        footerCount = 0;
        itemClickListener = null;
        itemLongClickListener = null;
        this.dataList = (dataList == null ? new ArrayList<>() : dataList);
        this.context = context;
        this.layoutResId = layoutResId;
        headerView = header;
        // Only a header view gets a header slot; with a null header, onCreateViewHolder would
        // build a holder on a null view.
        if (header != null) {
            showHeader(true);
        }
    }

    public BaseListAdapter(Context context, int layoutResId, List<T> dataList, View header, View footer) {
        super();
        hasHeader = false;
        hasFooter = false;
        headerCount = 0;
        footerCount = 0;
        itemClickListener = null;
        itemLongClickListener = null;
        this.dataList = (dataList == null ? new ArrayList<>() : dataList);
        this.context = context;
        this.layoutResId = layoutResId;
        footerView = footer;
        // This path calls setFooterEnabled only and installs no grid span lookup, unlike
        // setFooterView.
        if (footerView != null) {
            setFooterEnabled(true);
        }
        if (header != null) {
            headerView = header;
            showHeader(true);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    @Override
    public int getItemViewType(final int position) {
        // super returns 0 for every data row; 1 and 2 are the header and footer types that
        // onCreateViewHolder switches on.
        int viewType = super.getItemViewType(position);
        if (this.hasHeader && this.isHeaderPosition(position)) {
            viewType = 1;
        } else if (this.hasFooter && this.isFooterPosition(position)) {
            viewType = 2;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(final SparseViewHolder holder, final int position) {
        if (this.hasHeader && this.isHeaderPosition(position)) {
            return;
        }
        if (this.hasFooter && this.isFooterPosition(position)) {
            return;
        }
        // The tag is read when the long click happens, not now, so the tag set just below is what
        // gets reported; returning true consumes the event only when a listener exists.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(v, (int) v.getTag());
                    return true;
                }
                return false;
            }
        });
        // Example: with a header and 3 items, position 2 gets tag 1 and is bound to
        // dataList.get(1).
        holder.itemView.setTag(position - headerCount);
        convert((H) holder, getItem(position - headerCount));
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with both header and footer give 5 rows; positions 0 and 4 are the
        // extra rows.
        return dataList.size() + headerCount + footerCount;
    }

    @Override
    public SparseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == 1) {
            return new SparseViewHolder(headerView);
        }
        if (viewType == 2) {
            return new SparseViewHolder(footerView);
        }
        final View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // This adapter is the one click listener for every data row; header and footer views get
        // none here.
        v.setOnClickListener(this);
        return new SparseViewHolder(v);
    }

    abstract public void convert(H holder, T data);

    public T getItem(final int position) {
        // An index past the end returns null instead of throwing.
        if (position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    public boolean isHeaderPosition(final int pos) {
        // Only consulted together with hasHeader; without a header, position 0 is a data row.
        return pos == 0;
    }

    public boolean isFooterPosition(final int pos) {
        if (dataList.size() == 0) {
            // The footer sits right after the last data row: with a header and 3 items it is
            // position 4, and with a header and no items it is position 1.
            return pos == headerCount + dataList.size();
        }
        return pos == headerCount + dataList.size();
    }

    public void showHeader(final boolean show) {
        hasHeader = show;
        // Hiding resets headerCount, so getItemCount drops the header slot after
        // showHeader(false); setHeaderEnabled resets both.
        headerCount = show ? 1 : 0;
    }

    public void setHeaderEnabled(final boolean enable) {
        if (headerView == null) {
            return;
        }
        // The assignment inside the condition sets hasHeader and headerCount together; with no
        // headerView nothing changes, whereas showHeader proceeds either way.
        headerCount = (hasHeader = enable) ? 1 : 0;
    }

    public final void setFooterView(final RecyclerView.LayoutManager lm, final View footerView) {
        if (footerView != null) {
            footerCount = 1;
            this.footerView = footerView;
            hasFooter = true;
            // In a grid the footer spans the full row, while every other position, the header
            // included, takes one column.
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(final int position) {
                        return isFooterPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }
    }

    public void setFooterEnabled(boolean enable) {
        footerCount = (enable ? 1 : 0);
        hasFooter = enable;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void onClick(final View v) {
        if (itemClickListener != null) {
            // The tag holds the data index that onBindViewHolder set, not the adapter position.
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void attachLoadMore(final RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager, final View item) {
        setFooterView(layoutManager, item);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int state) {
                super.onScrollStateChanged(recyclerView, state);
                // Fires only when the last visible position is the final adapter row (the footer
                // when one is set), a listener exists and the state is READY. Switching to LOADING
                // right after the call keeps later scroll-state changes from firing it again until
                // the caller sets READY.
                if (BaseListAdapter.this.lastVisiblePosition + 1 == BaseListAdapter.this.getItemCount() && BaseListAdapter.this.loadMoreListener != null && BaseListAdapter.this.loadState == ELoadState.READY) {
                    BaseListAdapter.this.loadMoreListener.onLoadMore();
                    setLoadState(ELoadState.LOADING);
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so grids are tracked too; other
                // managers leave lastVisiblePosition at its previous value, initially 0.
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
            }
        });
    }

    public void setLoadState(ELoadState state) {
        loadState = state;

        // Every lookup goes through footerView, so this needs a footer view to have been set.
        final TextView txt = (TextView) footerView.findViewById(R.id.text_msg);
        final View linear = footerView.findViewById(R.id.linearProgress);
        final View progress = footerView.findViewById(R.id.progress);
        final View mtv_nodata = footerView.findViewById(R.id.relative_Empty);
        try {  //底部布局中可能没有空视图
            mtv_nodata.setVisibility(View.GONE);
        } catch (final Exception ignored) {

        }
        // GONE and LOADING return early. LOADING only shows the spinner and leaves the footer's
        // visibility alone. READY, EMPTY and NULLDATA fall through to hide the spinner and show
        // the footer.
        switch (state) {
            case GONE:
                footerView.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                return;

            case LOADING:
                progress.setVisibility(View.VISIBLE);
                return;

            case READY:
                linear.setVisibility(View.VISIBLE);
                try {
                    mtv_nodata.setVisibility(View.GONE);
                } catch (final Exception ignored) {

                }
                break;

            case EMPTY:
                // EMPTY only clears the message; the empty view was hidden above and
                // linearProgress keeps its last visibility.
                txt.setText("");
                break;

            case NULLDATA:
                linear.setVisibility(View.GONE);
                try {
                    mtv_nodata.setVisibility(View.VISIBLE);
                } catch (final Exception ignored) {

                }
                break;

            default:
                return;
        }
        progress.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    public void refresh() {
        // A full rebind; dataList is held by reference, so changes to it show only after this
        // call.
        notifyDataSetChanged();
    }
}
