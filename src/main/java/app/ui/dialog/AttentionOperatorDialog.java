/*
 * Shows a bottom action sheet for an entry in a followed list, labelling the pin button from
 * pinMode, which initView reads once. The pin and action buttons both pass their view to the
 * listener from getClickListener and then dismiss. The dismiss button only closes.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

/**
 * 关注列表操作弹层。<br><br>
 * 根据置顶状态切换置顶按钮的文案。
 */
public final class AttentionOperatorDialog
extends BaseDialog
{
    /**
     * Only 1 relabels the pin button with the unpin text; any other value keeps the layout's
     * label.
     */
    public int pinMode;

    public AttentionOperatorDialog(Context ctx)
    { super(ctx,R.style.FullDialogTheme);
    }

    /**
     * 设置当前弹层对应的置顶模式。<br><br>
     * 该值决定置顶按钮展示为“置顶”还是“取消置顶”。
     *
     * @param pinMode 当前置顶模式；1 表示已置顶
     * @return 当前弹层实例
     */
    public final AttentionOperatorDialog setPinMode(int pinMode)
    { this.pinMode = pinMode;
      return this;
    }

    @Override
    public int getLayoutId()
    { return R.layout.dialog_attention_operator;
    }

    @Override
    public void initView()
    { if(pinMode==1)
      { ((TextView) findViewById(ViewIds.tv_pin)).setText("取消置顶");
      }
      // The pin and action buttons share one listener, so the caller tells them apart by the
      // view's id.
      findViewById(ViewIds.tv_pin).setOnClickListener(v -> onConfirmClicked(v));
      findViewById(ViewIds.tv_action).setOnClickListener(v -> onSecondaryClicked(v));
      findViewById(ViewIds.tv_dismiss).setOnClickListener(v -> onDismissClicked());

      setBottomFullWidth();
    }

    private void onDismissClicked()
    { dismiss();
    }
    private void onSecondaryClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      // Dismisses after the callback even when no listener is set.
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
