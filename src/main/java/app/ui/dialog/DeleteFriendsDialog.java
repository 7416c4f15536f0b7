/*
 * Centered confirmation dialog whose title and confirm label are supplied through setTexts.
 * initView applies only non-empty values, so the layout's own texts remain otherwise. Confirm
 * passes the tapped view to the click listener held by BaseDialog, if one is set, then dismisses;
 * cancel only dismisses.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

public final class DeleteFriendsDialog extends BaseDialog {
    public CharSequence title;
    public String confirmText;

    public DeleteFriendsDialog(Context context) {
        super(context, R.style.CenterDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_delete_friends;
    }

    @Override
    public void initView() {
        // title and confirmText are read only here, so values set after initView has run are not
        // shown by this method.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(ViewIds.tvTitle)).setText(title);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            ((TextView) findViewById(ViewIds.tvSure)).setText(confirmText);
        }
        ((TextView) findViewById(ViewIds.tvSure)).setOnClickListener(v -> onConfirmClick(DeleteFriendsDialog.this, v));
        ((TextView) findViewById(ViewIds.tvCancel)).setOnClickListener(v -> onCancelClick(DeleteFriendsDialog.this, v));
        setFullScreenWidth();
    }

    public static final void onConfirmClick(DeleteFriendsDialog this$0, View it) {
        View.OnClickListener clickListener = this$0.getClickListener();
        if (clickListener != null) clickListener.onClick(it);
        // Dismissal follows the callback, so the listener runs while the dialog and its views are
        // still showing.
        this$0.dismiss();
    }

    public static final void onCancelClick(DeleteFriendsDialog this$0, View it) {
        this$0.dismiss();
    }

    public final DeleteFriendsDialog setTexts(CharSequence title, String btn1) {
        this.title = title;
        this.confirmText = btn1;
        return this;
    }
}
