package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.Prefs;

import org.ixtetia.livePlay.core.App;

/**
 * 回车键发送消息的文本框
 *
 */
public final class EnterSendEditText extends AppCompatEditText {
  /**
   * The View cache.
   */
  public Map<Integer, View> viewCache = (Map) (new LinkedHashMap());

  /**
   * Instantiates a new Enter send edit text.
   *
   * @param context the context
   */
  public EnterSendEditText(Context context) {
    super(context);
  }

  /**
   * Instantiates a new Enter send edit text.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public EnterSendEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Instantiates a new Enter send edit text.
   *
   * @param context      the context
   * @param attrs        the attrs
   * @param defStyleAttr the def style attr
   */
  public EnterSendEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * On create input connection.
   *
   * @param outAttrs the out attrs
   */
  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    // Options are changed only after super has filled outAttrs, so that the superclass does not
    // overwrite the change.
    InputConnection connection = super.onCreateInputConnection(outAttrs);
    try {
      // The setting is stored per user under "enterSendMsg" plus the user id. With the default of
      // false, the options stay as the superclass set them.
      if (Prefs.getBoolean2(this.getContext(), "enterSendMsg" + App.userId, false)) {
        Intrinsics.checkNotNull(outAttrs);
        // The mask has exactly one zero bit, so only that one flag is cleared and every other
        // imeOptions bit is kept.
        outAttrs.imeOptions &= -1073741825;
      }
    } catch (Exception e) {}

    return connection;
  }
}
