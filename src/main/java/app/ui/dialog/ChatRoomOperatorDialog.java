/*
 * Shows a bottom action sheet for one chat room member. When a name was set, initView fills the
 * forbidden prompt from a string resource, with the name formatted in. The revoke and call buttons
 * pass their view to the listener from getClickListener and dismiss, while close only dismisses.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

/**
 * 聊天室成员操作弹层。<br><br>
 * 设置成员名称后会在提示文案中展示该成员。
 */
public final class ChatRoomOperatorDialog
extends BaseDialog
{
    /**
     * Read once in initView; null leaves the prompt text from the layout.
     */
    public String userName;
    public ChatRoomOperatorDialog(Context ctx)
    { super(ctx, R.style.FullDialogTheme);
    }

    /**
     * 设置当前操作的成员，用于提示文案。<br><br>
     *
     * @param userName 成员名称
     * @return 当前弹层实例
     */
    public final ChatRoomOperatorDialog setUserName(String userName)
    { this.userName = userName;
      return this;
    }

    @Override
    public int getLayoutId()
    { return R.layout.dialog_chat_room_operator;
    }

    @Override
    public void initView()
    { if(this.userName!=null)
      { TextView tvForbidden = findViewById(ViewIds.tv_forbidden);
          String format = getContext().getResources().getString(R.string.string_forbidden);
          // The name fills the resource's format placeholder; the one-element array is passed as
          // the single vararg.
          String format2 = String.format(format, Arrays.copyOf(new Object[]{this.userName}, 1));
          // Html.fromHtml turns markup in the formatted resource string into styled text.
          tvForbidden.setText(Html.fromHtml(format2));
      }
      // Revoke and call share one listener, so the caller tells them apart by view id.
      findViewById(ViewIds.tv_revoke).setOnClickListener(v -> onConfirmClicked(v));
      findViewById(ViewIds.tv_close).setOnClickListener(v -> onCloseClicked());
      findViewById(ViewIds.tv_call).setOnClickListener(v -> onCallClicked(v));

      setBottomFullWidth();
    }

    private void onCallClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onCloseClicked()
    { dismiss();
    }
    private void onConfirmClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
}
