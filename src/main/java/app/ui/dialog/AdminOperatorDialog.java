/*
 * Shows a bottom sheet of message actions whose buttons are shown or hidden by flags stored
 * through the chainable setters. initView reads these fields once, so changes made after it runs
 * do not change the buttons. A role of 0 selects the first toolbar, driven by admin, showCopy,
 * muteFlag and deleteFlag. Any other role selects the message toolbar, driven by admin,
 * revokeFlag, sendTime and msgType. Every action button passes its own view to the one listener
 * from getClickListener and then dismisses, so the caller tells actions apart by view id; the
 * close button only dismisses.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

/**
 * 管理员操作弹层。<br><br>
 * 根据角色标记、管理员权限以及消息类型控制各操作按钮的显隐，
 * 点击操作按钮后回调点击监听并关闭弹层。
 */
public final class AdminOperatorDialog
extends BaseDialog {
    /**
     * 0 selects the first toolbar in initView; any other value, including negatives, selects the
     * message toolbar.
     */
    public int role;
    /**
     * In the first toolbar this reveals the mute, revoke and alert buttons; in the message toolbar
     * it reveals the at button.
     */
    public boolean admin;
    /**
     * Only the exact value 1 shows the pin and unpin buttons; with any other value, deleteFlag
     * decides whether the admin buttons stay.
     */
    public int muteFlag;
    public int deleteFlag;
    /**
     * Defaults to true, so the copy button keeps its layout visibility unless a caller turns it
     * off.
     */
    public boolean showCopy = true;
    public boolean pinned;
    /**
     * The value 1 opens the three-minute forward window and also hides the secondary button for
     * file messages.
     */
    public int revokeFlag;
    /**
     * Epoch seconds. Left at 0, the age computed in initView is far past three minutes, so the
     * forward button stays hidden.
     */
    public int sendTime;
    /**
     * Defaults to txt, which shows the secondary button. Null matches no branch, because each
     * comparison calls equals on the literal.
     */
    public String msgType = "txt";

    public AdminOperatorDialog(Context ctx)
    { super(ctx, R.style.FullDialogTheme);
    }

    /**
     * 设置第一组工具栏的按钮显隐选项。<br><br>
     *
     * @param admin 是否显示管理员动作按钮
     * @param muteFlag 为 1 时显示置顶与取消置顶按钮
     * @param showCopy 是否显示复制按钮
     * @param deleteFlag muteFlag 不为 1 时，非 0 会隐藏管理员动作按钮
     * @return 当前弹层实例
     */
    public final AdminOperatorDialog setOptions(boolean admin, int muteFlag, boolean showCopy, int deleteFlag)
    { this.admin = admin;
      // Only stores the values; nothing reaches the views until initView runs.
      this.showCopy = showCopy;
      this.muteFlag = muteFlag;
      this.deleteFlag = deleteFlag;
      return this;
    }

    /**
     * 设置是否显示管理员动作按钮。<br><br>
     *
     * @param admin 是否显示管理员动作按钮
     * @return 当前弹层实例
     */
    public final AdminOperatorDialog setAdmin(boolean admin)
    { this.admin = admin;
      return this;
    }

    /**
     * 设置消息工具栏相关的信息。<br><br>
     *
     * @param role 角色标记；为 0 时显示第一组工具栏，否则显示消息工具栏
     * @param revokeFlag 为 1 时在发送后三分钟内显示转发按钮
     * @param sendTime 消息发送时间（秒）
     * @param msgType 消息类型
     * @param pinned 置顶标记
     * @return 当前弹层实例
     */
    public final AdminOperatorDialog setMessage(int role, int revokeFlag, int sendTime, String msgType, boolean pinned)
    { this.pinned = pinned;
      this.role = role;
      this.revokeFlag = revokeFlag;
      this.sendTime = sendTime;
      this.msgType = msgType;
      return this;
    }

    @Override
    public int getLayoutId()
    { return R.layout.dialog_admin_operator_group;
    }

    @Override
    public void initView()
    { LinearLayout toolbar = findViewById(ViewIds.ll_toolbar);
      LinearLayout toolbar2 = findViewById(ViewIds.ll_toolbar2);
      if(role==0)
      { toolbar.setVisibility(View.VISIBLE);
        // Admin buttons are shown before the muteFlag and deleteFlag check so that check can still
        // hide them; reversing the order would let admin override deleteFlag.
        if(admin)
        { findViewById(ViewIds.tv_mute).setVisibility(View.VISIBLE);
          findViewById(ViewIds.tv_revoke).setVisibility(View.VISIBLE);
          findViewById(ViewIds.tv_alert).setVisibility(View.VISIBLE);
        }
        if(!showCopy)
        { findViewById(ViewIds.tv_copy).setVisibility(View.GONE);
        }
        // Example: admin true, muteFlag 0 and deleteFlag 2 hide pin, unpin, revoke, mute and
        // alert, so admin has no effect. With muteFlag 1, pin and unpin are shown and the admin
        // buttons are kept.
        if(muteFlag!=1)
        { findViewById(ViewIds.tv_top).setVisibility(View.GONE);
          findViewById(ViewIds.tv_cancel_top).setVisibility(View.GONE);
          if(deleteFlag!=0)
          { findViewById(ViewIds.tv_revoke).setVisibility(View.GONE);
            findViewById(ViewIds.tv_mute).setVisibility(View.GONE);
            findViewById(ViewIds.tv_alert).setVisibility(View.GONE);
          }
        }
        else
        { findViewById(ViewIds.tv_top).setVisibility(View.VISIBLE);
          findViewById(ViewIds.tv_cancel_top).setVisibility(View.VISIBLE);
        }
      }
      else
      { if(admin)
        { findViewById(ViewIds.tv_at).setVisibility(View.VISIBLE);
        }
        toolbar2.setVisibility(View.VISIBLE);
        findViewById(ViewIds.tv_reply).setVisibility(View.VISIBLE);
        // Age is the current epoch seconds minus sendTime. A message sent 100 s ago gives 100 <
        // 180 and shows forward; one sent 200 s ago leaves it hidden. A sendTime in the future
        // gives a negative age and also shows it.
        if(revokeFlag==1 && System.currentTimeMillis()/1000-sendTime<3*60)
        { findViewById(ViewIds.tv_forward).setVisibility(View.VISIBLE);
        }
        if("txt".equals(msgType))
        { findViewById(ViewIds.tv_secondary).setVisibility(View.VISIBLE);
        }
        else if("file".equals(msgType))
        { TextView tvSecondary = findViewById(ViewIds.tv_secondary);
          tvSecondary.setVisibility(View.VISIBLE);
          tvSecondary.setText("下载");
          if(revokeFlag==1)
          { tvSecondary.setVisibility(View.GONE);
          }
        }
        else if("call".equals(msgType) || "group_notice".equals(msgType))
        { findViewById(ViewIds.tv_secondary).setVisibility(View.GONE);
          findViewById(ViewIds.tv_reply).setVisibility(View.GONE);
          findViewById(ViewIds.tv_forward).setVisibility(View.GONE);
          findViewById(ViewIds.tv_delete).setVisibility(View.GONE);
          findViewById(ViewIds.tv_at).setVisibility(View.GONE);
          findViewById(ViewIds.tv_notice).setVisibility(View.GONE);
        }
      }

      // Listeners go on every button id in both toolbars regardless of visibility; hidden buttons
      // simply receive no taps.
      findViewById(ViewIds.tv_close).setOnClickListener(v -> onCloseClicked());
      TextView tvCopy = findViewById(ViewIds.tv_copy);
      tvCopy.setOnClickListener(v -> onActionClicked(v));
      tvCopy.setOnClickListener(v -> onCopyClicked(v));
      findViewById(ViewIds.tv_top).setOnClickListener(v -> onTopClicked(v));
      findViewById(ViewIds.tv_cancel_top).setOnClickListener(v -> onCancelTopClicked(v));
      findViewById(ViewIds.tv_revoke).setOnClickListener(v -> onRevokeClicked(v));
      findViewById(ViewIds.tv_mute).setOnClickListener(v -> onMuteClicked(v));
      findViewById(ViewIds.tv_alert).setOnClickListener(v -> onAlertClicked(v));
      findViewById(ViewIds.tv_secondary).setOnClickListener(v -> onDownloadClicked(v));
      findViewById(ViewIds.tv_reply).setOnClickListener(v -> onReplyClicked(v));
      findViewById(ViewIds.tv_forward).setOnClickListener(v -> onForwardClicked(v));
      findViewById(ViewIds.tv_call).setOnClickListener(v -> onCallClicked(v));
      findViewById(ViewIds.tv_delete).setOnClickListener(v -> onDeleteClicked(v));
      findViewById(ViewIds.tv_notice).setOnClickListener(v -> onNoticeClicked(v));
      findViewById(ViewIds.tv_at).setOnClickListener(v -> onAtClicked(v));

      // Sizing and the transparent background come last. getWindow can return null, so the
      // background is set only when a window exists.
      setBottomFullWidth();
      if(getWindow()!=null)
      { getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      }
    }

    /**
     * Every action handler below has this shape: pass the tapped view to the listener if one is
     * set, then dismiss even when none is, so a tap always closes the dialog.
     */
    private void onAtClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onNoticeClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onDeleteClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onCallClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onForwardClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onReplyClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onDownloadClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onAlertClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onRevokeClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onMuteClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onCancelTopClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onTopClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onCopyClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onActionClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    /**
     * Closes without calling the listener, unlike the action buttons.
     */
    private void onCloseClicked()
    { dismiss();
    }
}
