/*
 * Asks the user to confirm clearing the cache in a centered dialog. Confirm passes the tapped view
 * to the listener from getClickListener and dismisses; close dismisses without calling it.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

/**
 * 清理缓存确认弹层。<br><br>
 * 该弹层只负责确认，确认后回调点击监听，由调用方执行清理。
 */
public final class CleanCacheDialog
extends BaseDialog
{
    public CleanCacheDialog(Context ctx)
    { super(ctx, R.style.CenterDialog);
    }

    @Override
    public int getLayoutId()
    { return R.layout.dialog_clean_cache;
    }

    @Override
    public void initView()
    { findViewById(ViewIds.tv_close).setOnClickListener(v -> onCloseClicked());
      findViewById(ViewIds.tv_confirm).setOnClickListener(v -> onConfirmClicked(v));

      setFullScreenWidth();
    }

    private void onCloseClicked()
    { dismiss();
    }
    /**
     * Dismisses even when no listener is set, so confirm always closes the dialog.
     */
    private void onConfirmClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
}
