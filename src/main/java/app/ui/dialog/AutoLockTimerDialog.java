/*
 * Lets the user pick an auto-lock duration from eight wheel slots and saves it in seconds under a
 * key built from App.userId. initView maps the stored seconds to a slot with toPickerIndex.
 * Confirming maps the slot back with toDurationSeconds, writes it to Prefs, copies it to
 * App.startTime and then calls the listener.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;

import app.res.attrs.ViewIds;
import app.ui.base.BaseDialog;
import app.util.Prefs;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.App;
import org.ixtetia.livePlay.widget.NumberPickerView;

/**
 * 自动锁屏时长设置弹层。<br><br>
 * 滚轮只提供预设时长，时长以“秒”为单位按当前用户保存。
 */
public final class AutoLockTimerDialog
extends BaseDialog
{
    public AutoLockTimerDialog(Context ctx)
    { super(ctx, R.style.FullDialogTheme);
    }

    @Override
    public int getLayoutId()
    { return R.layout.dialog_check_timer;
    }

    @Override
    public void initView()
    { // 回显前先完成枚举区间装配，再把已保存的秒数映射回滚轮位置。
      NumberPickerView pickerView = findViewById(ViewIds.picker);
      // The range 0 to 7 matches the eight slots both mapping methods handle; any slot beyond 7
      // would fall to their default cases.
      pickerView.setMinValue(0);
      pickerView.setMaxValue(7);
      // toPickerIndex matches exact values only, so 0L (passed as the default), 60 or any unlisted
      // value lands on slot 0. For example, a stored 1800 maps to slot 4.
      pickerView.setValue(toPickerIndex(Prefs.getLong2(getContext(), "autoLockTime"+App.userId, 0L)));
      findViewById(ViewIds.tv_close).setOnClickListener(v -> onCloseClicked());
      findViewById(ViewIds.tv_confirm).setOnClickListener(v -> onConfirmClicked(v));
      if(getWindow()!=null)
      { getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      }
      setBottomFullWidth();
    }

    private void onCloseClicked()
    { dismiss();
    }
    private void onConfirmClicked(View view)
    { // 以秒为单位保存所选时长，并同步到 App。
      // The value is written before the listener runs, so the callback sees it. Slot 0 saves 60,
      // so a duration that was never set becomes 60 seconds once confirmed.
      Prefs.putLong2(getContext(), "autoLockTime"+App.userId, toDurationSeconds(((NumberPickerView) findViewById(ViewIds.picker)).getValue()));
      App.startTime = toDurationSeconds(((NumberPickerView) findViewById(ViewIds.picker)).getValue());
      View.OnClickListener listener = getClickListener();
      if(listener!=null)
      { listener.onClick(view);
      }
      dismiss();
    }

    /**
     * 将保存的秒数反解为滚轮槽位。<br><br>
     *
     * @param durationSeconds 已保存的锁屏时长
     * @return NumberPickerView 使用的离散索引
     */
    public final int toPickerIndex(long durationSeconds)
    { if(durationSeconds==60*5)
      { return 1;
      }
      else if(durationSeconds==60*10)
      { return 2;
      }
      else if(durationSeconds==60*15)
      { return 3;
      }
      else if(durationSeconds==60*30)
      { return 4;
      }
      else if(durationSeconds==60*60)
      { return 5;
      }
      else if(durationSeconds==60*60*5)
      { return 6;
      }
      else if(durationSeconds==60*60*12)
      { return 7;
      }
      else
      { return 0;
      }
    }

    /**
     * 将滚轮槽位转换为保存用的秒数。<br><br>
     *
     * @param pickerIndex NumberPickerView 当前选择的离散索引
     * @return 待写入本地的锁屏时长
     */
    public final long toDurationSeconds(int pickerIndex)
    { switch (pickerIndex)
      {
        // The inverse of toPickerIndex for slots 1 to 7; slot 0 or any other index gives 60. For
        // example, slot 6 gives 18000 and slot 7 gives 43200.
        case 1: return 60*5;
        case 2: return 60*10;
        case 3: return 60*15;
        case 4: return 60*30;
        case 5: return 60*60;
        case 6: return 60*60*5;
        case 7: return 60*60*12;
        default: return 60;
      }
    }
}
