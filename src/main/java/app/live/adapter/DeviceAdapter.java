/*
 * Fills each item_devices row with the DeviceWrapper's name in the tv_name text view; a null item
 * yields null text.
 */
package app.live.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import app.cast.model.DeviceWrapper;

import org.ixtetia.livePlay.R;

public final class DeviceAdapter extends BaseListAdapter2<DeviceWrapper> {

    public DeviceAdapter(Context context, List<? extends DeviceWrapper> data) {
        super(context, R.layout.item_devices, (List<DeviceWrapper>) data);
    }

    @Override
    public void convert(SparseViewHolder helper, DeviceWrapper item) {
        TextView textView = null;
        try {
            TextView nameView = helper == null ? null : helper.getTextView(R.id.tv_name);
            if (nameView != null) {
                nameView.setText(item == null ? null : item.getName());
            }
        } catch (Exception e) {
            if (helper != null) {
                textView = helper.getTextView(R.id.tv_name);
            }
            if (textView != null) {
                textView.setText("");
            }
        }
    }
}
