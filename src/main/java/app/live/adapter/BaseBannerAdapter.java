package app.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import org.ixtetia.livePlay.R;

/**
 * The list is cast without copying, so the banner keeps the caller's list. Every page inflates
 * layout_home_banner whatever the view type.
 */
public abstract class BaseBannerAdapter<T> extends BannerAdapter<T, SparseViewHolder> {

    public BaseBannerAdapter(List<? extends T> list) {
        super((List<T>) list);
        // The served Banner copies the list it is given; the banner reads the caller's list itself.
        mDatas = (List<T>) list;
    }

    @Override
    public SparseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View ivTop = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_banner, parent, false);
        return new SparseViewHolder(ivTop);
    }
}
