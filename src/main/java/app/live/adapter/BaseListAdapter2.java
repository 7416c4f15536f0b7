/*
 * Fixes the view-holder type of BaseListAdapter to SparseViewHolder, so subclasses only supply the
 * item type. It adds empty hooks for item binding, data changes and edit mode that subclasses may
 * override. The attach and detach overrides only forward to the superclass.
 */
package app.live.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class BaseListAdapter2<T> extends BaseListAdapter<T, SparseViewHolder> {

    public BaseListAdapter2(Context context, int resource, List<T> dataList) {
        super(context, resource, dataList);
    }

    public BaseListAdapter2(Context context, int layout, List<T> dataList, View footView) {
        super(context, layout, dataList,footView );
    }

    public BaseListAdapter2(Context context, int layout, List<T> dataList, View headerView, View footView) {
        super(context, layout, dataList,headerView, footView );
    }

    public void onItemBind(T item) {

    }

    @Override
    public void onViewAttachedToWindow(SparseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(SparseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Empty by default; a subclass overrides it to react to its own data changes.
     */
    public void onDataChanged() {
    }

    public void setEditMode(boolean editMode) {

    }
}
