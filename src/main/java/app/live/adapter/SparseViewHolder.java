/*
 * Wraps a RecyclerView row and caches findViewById results per view id in a SparseArray, so later
 * lookups of an id skip the search; the typed getters only cast what getViewById returns.
 */
package app.live.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SparseViewHolder extends RecyclerView.ViewHolder {

    public SparseArray<View> views; // 用来存放findViewByld()找到的view

    public SparseViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<View>();
    }

    public ViewGroup getViewGroup(int viewId) {
        return getViewById(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getViewById(viewId);
    }

    public TextView getTextView(int viewId) {
        return getViewById(viewId);
    }

    public View getView(int viewId) {
        return getViewById(viewId);
    }

    /**
     * Unchecked cast: a view of another type fails with ClassCastException in the typed getter. A
     * missing id caches null, which reads as a miss, so the search repeats.
     */
    public <T extends View> T getViewById(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (T) v;
    }
}
