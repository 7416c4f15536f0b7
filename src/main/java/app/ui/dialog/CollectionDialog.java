/*
 * Shows a bottom action sheet for a saved item, hiding buttons by the item's media type before
 * wiring them. Every action button passes its own view to the one listener from getClickListener
 * and then dismisses; the close button only dismisses. mediaType is read once in initView, so
 * setMediaType has an effect only if called before that.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;

import org.ixtetia.livePlay.R;

/**
 * 收藏操作弹层。<br><br>
 * 根据收藏内容的类型控制各操作按钮的显隐。
 */
public final class CollectionDialog
extends BaseDialog
{
    /**
     * Defaults to txt, which matches neither branch in initView and leaves every button as the
     * layout defines it. Null behaves the same, because each comparison calls equals on the
     * literal.
     */
    public String mediaType = "txt";
    public CollectionDialog(Context ctx)
    { super(ctx, R.style.FullDialogTheme);
    }

    /**
     * 设置收藏内容的类型，用于决定显示哪些操作按钮。<br><br>
     *
     * @param type 内容类型；常见值包括 img、video、voice、file
     * @return 当前弹层实例
     */
    public final CollectionDialog setMediaType(String type)
    { this.mediaType = type;
      return this;
    }

    @Override
    public int getLayoutId()
    { return R.layout.dialog_collection;
    }

    @Override
    public void initView()
    { // 图片和视频显示打开按钮，语音和文件隐藏回复按钮。
      // For img or video, the secondary and play buttons are hidden and open is shown. Voice or
      // file instead hides secondary, play and reply, and leaves open as the layout has it.
      if("img".equals(mediaType) || "video".equals(mediaType))
      { findViewById(ViewIds.tv_secondary).setVisibility(View.GONE);
        findViewById(ViewIds.tv_play).setVisibility(View.GONE);
        findViewById(ViewIds.tv_open).setVisibility(View.VISIBLE);
      }
      else if("voice".equals(mediaType) || "file".equals(mediaType))
      { findViewById(ViewIds.tv_secondary).setVisibility(View.GONE);
        findViewById(ViewIds.tv_play).setVisibility(View.GONE);
        findViewById(ViewIds.tv_reply).setVisibility(View.GONE);
      }

      // The handler names do not change behaviour: each passes the view to the same listener, so
      // the caller must branch on the view id, not on which handler ran.
      findViewById(ViewIds.tv_secondary).setOnClickListener(v -> onSaveClicked(v));
      findViewById(ViewIds.tv_reply).setOnClickListener(v -> onShareClicked(v));
      findViewById(ViewIds.tv_play).setOnClickListener(v -> onDeleteClicked(v));
      findViewById(ViewIds.tv_call).setOnClickListener(v -> onCallClicked(v));
      findViewById(ViewIds.tv_open).setOnClickListener(v -> onOpenClicked(v));
      findViewById(ViewIds.tv_close).setOnClickListener(v -> onCloseClicked());
      findViewById(ViewIds.tv_detail).setOnClickListener(v -> onDetailClicked(v));

      setBottomFullWidth();
    }

    /**
     * Dismisses after the callback even when no listener is set.
     */
    private void onDetailClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onCloseClicked()
    { dismiss();
    }
    private void onOpenClicked(View view)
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
    private void onDeleteClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onShareClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
    private void onSaveClicked(View view)
    { View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }
}
