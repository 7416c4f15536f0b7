/*
 * Popup menu with three rows that setPosition can anchor near the right edge of the screen.
 * Because dismiss is overridden to call the click listener with a null view, a row tap reaches the
 * listener twice: first with the row, then with null. Listeners must therefore accept null and
 * treat it as "menu closed".
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;
import app.media.AppUtils;

import org.ixtetia.livePlay.R;

public final class MoreMenuDialog extends BaseDialog {
    public MoreMenuDialog(Context context) {
        super(context, R.style.CenterAnimDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_more_menu;
    }

    /**
     * The listener runs after the base dismiss on every close that goes through this method,
     * whether or not a row was tapped.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (getClickListener() != null)
            getClickListener().onClick(null);
    }

    @Override
    public void initView() {
        ((LinearLayout) findViewById(ViewIds.ll_one)).setOnClickListener(view -> {
            if (getClickListener() != null)
                getClickListener().onClick(view);
            dismiss();
        });
        ((LinearLayout) findViewById(ViewIds.ll_two)).setOnClickListener(view -> {
            if (getClickListener() != null)
                getClickListener().onClick(view);
            dismiss();
        });
        ((LinearLayout) findViewById(ViewIds.ll_three)).setOnClickListener(view -> {
            if (getClickListener() != null)
                getClickListener().onClick(view);
            dismiss();
        });
        // The window background is made transparent so that only the layout's own shape shows
        // around the menu.
        if (getWindow()!=null)
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Every step is skipped when getWindow returns null. Gravity is set to top-left, so x and y
     * become pixel offsets from that corner. x puts the left edge 130dp in from the right edge.
     * For example, on a 1080px-wide screen where 130dp converts to 390px, 1080 - 390 + 0.5 =
     * 690.5, which is stored as 690. y is used exactly as given.
     */
    public MoreMenuDialog setPosition(int y){
        WindowManager.LayoutParams wlp = null;
        if (getWindow() != null) {
            wlp = getWindow().getAttributes();
        }
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        }
        if (wlp != null)
            wlp.x = (int) (AppUtils.Companion.getScreenWidth(getContext()) - AppUtils.Companion.dp2px(getContext(), 130.0F) + 0.5f);
        if (wlp != null) {
            wlp.y = y;
        }
        if (getWindow() != null) {
            getWindow().setAttributes(wlp);
        }
        return this;
    }
}
