/*
 * Shows a full-width confirmation dialog with an optional title, built with the single-argument
 * BaseDialog constructor. Both the ok and close buttons pass their view to the listener from
 * getClickListener and then dismiss, so the caller must check the view id to tell confirm from
 * cancel.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

/**
 * 群管理确认弹层。<br><br>
 * 可设置标题文案，两个按钮都会回调点击监听并关闭弹层。
 */
public final class OperatorGroupDialog2
extends BaseDialog
{
    /**
     * Null keeps the layout's title; a value set after initView runs is not applied.
     */
    public String title;
    public OperatorGroupDialog2(Context ctx)
    { super(ctx);
    }

    /**
     * 设置标题文案。<br><br>
     *
     * @param title 确认框标题
     * @return 当前弹层实例
     */
    public final OperatorGroupDialog2 setTitle(String title)
    { this.title = title;
      return this;
    }

    @Override
    public int getLayoutId()
    { return R.layout.dialog_operator_group;
    }

    @Override
    public void initView()
    { if(title!=null)
      { ((TextView) findViewById(ViewIds.tv_title)).setText(title);
      }
      findViewById(ViewIds.tv_ok).setOnClickListener(v -> onConfirmClicked(v));
      findViewById(ViewIds.tv_close).setOnClickListener(v -> onCloseClicked(v));

      setFullScreenWidth();
    }

    /**
     * Unlike the close buttons in the other dialogs, this one calls the listener before
     * dismissing.
     */
    private void onCloseClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onConfirmClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
}
