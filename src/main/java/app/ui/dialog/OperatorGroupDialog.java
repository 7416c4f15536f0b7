/*
 * Two-button confirmation with an optional title. Confirm calls the BaseDialog click listener, if
 * one is set, then dismisses; cancel only dismisses. It uses the default BaseDialog style.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

public final class OperatorGroupDialog extends BaseDialog {

    public String title;

    public OperatorGroupDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_operator_group;
    }

    @Override
    public void initView() {
        // Only null is checked here, so an empty title replaces the layout's text with an empty
        // string.
        if (null != title) ((TextView) findViewById(ViewIds.tvTitle)).setText(title);
        ((TextView) findViewById(ViewIds.tvConfirm)).setOnClickListener(v -> onConfirmClick(OperatorGroupDialog.this, v));
        ((TextView) findViewById(ViewIds.tvCancel)).setOnClickListener(v -> onCancelClick(OperatorGroupDialog.this, v));
        setFullScreenWidth();
    }

    public static final void onConfirmClick(OperatorGroupDialog this$0, View it) {
        View.OnClickListener clickListener = this$0.getClickListener();
        if (clickListener!=null) clickListener.onClick(it);
        this$0.dismiss();
    }

    public static final void onCancelClick(OperatorGroupDialog this$0, View it) {
        this$0.dismiss();
    }


    /**
     * Overloads Dialog.setTitle with a String parameter and only stores the value for initView; it
     * does not change the window title. A CharSequence that is not a String still goes to Dialog's
     * own setTitle.
     */
    public final OperatorGroupDialog setTitle(String title) {
        this.title = title;
        return this;
    }
}
