/*
 * Bottom sheet of actions on one home-list entry. Callers chain setStatus and enableSetTop before
 * the view is built, because initView reads those fields once to pick the top and mute labels.
 * Each of the three buttons passes its own view to the shared click listener and then closes the
 * dialog, so the listener tells the actions apart by view id.
 */
package app.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

public final class HomeOperatorDialog extends BaseDialog {
    /**
     * A value of 1 means the entry is already pinned; any other value is treated as not pinned.
     */
    public int topStatus;
    public int muteStatus;
    public boolean canSetTop;

    public HomeOperatorDialog(Context context) {
        super(context, R.style.FullDialogTheme);
    }

    public HomeOperatorDialog setStatus(int top, int mute) {
        this.topStatus = top;
        this.muteStatus = mute;
        return this;
    }

    public HomeOperatorDialog enableSetTop() {
        canSetTop = true;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_operator_home;
    }

    @Override
    public void initView() {
        // A pinned entry always gets the unpin label. An unpinned entry gets the pin label only
        // after enableSetTop was called; otherwise the layout's own text stays.
        if (topStatus == 1)
            ((TextView) findViewById(ViewIds.tv_top)).setText("取消置顶");
        else {
            if (canSetTop)
                ((TextView) findViewById(ViewIds.tv_top)).setText("置顶该主播");
        }

        // Only the value 1 swaps in the alternate mute label; any other value keeps the layout
        // text.
        if (muteStatus == 1)
            ((TextView) findViewById(ViewIds.tv_mute)).setText("取消免打扰");
        ((TextView) findViewById(ViewIds.tv_top)).setOnClickListener(view -> {
            if (getClickListener() != null)
                getClickListener().onClick(view);
            dismiss();
        });
        ((TextView) findViewById(ViewIds.tv_confirm)).setOnClickListener(view -> {
            if (getClickListener() != null)
                getClickListener().onClick(view);
            dismiss();
        });
        ((TextView) findViewById(ViewIds.tv_mute)).setOnClickListener(view -> {
            if (getClickListener() != null)
                getClickListener().onClick(view);
            dismiss();
        });
        setBottomFullWidth();
    }
}
