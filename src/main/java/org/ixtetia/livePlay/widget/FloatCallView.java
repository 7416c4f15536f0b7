package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galnera.mylibrary.widget.BaseLayout;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;
import app.util.TimeUtils;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.module.chat.VoiceCallActivity;

/**
 * 通话悬浮窗，显示通话时长，点击回到通话页面
 *
 */
public final class FloatCallView extends BaseLayout {
  public long startTime;
  public final Runnable updateTimeTask;
  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  /**
   * Instantiates a new Float call view.
   *
   * @param context the context
   */
  public FloatCallView(Context context) {
    this(context, null, 0, 6, null);
  }

  /**
   * Instantiates a new Float call view.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public FloatCallView(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  /**
   * Instantiates a new Float call view.
   *
   * @param context      the context
   * @param attrs        the attrs
   * @param defStyleAttr the def style attr
   */
  public FloatCallView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.setOnClickListener((v) -> FloatCallView.startVoiceActivity(context, v));
    updateTimeTask = () -> FloatCallView.tick(FloatCallView.this);
  }

  /**
   * Instantiates a new Float call view, using defaults for the arguments marked in mask.
   *
   * @param context      the context
   * @param attrs        the attrs
   * @param defStyleAttr the def style attr
   * @param mask         the default argument mask
   * @param marker       unused
   */
  public FloatCallView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  /**
   * Start voice activity.
   *
   * @param context the context
   * @param view    the view
   */
  public static final void startVoiceActivity(Context context, View view) {
    context.startActivity((new Intent(context, VoiceCallActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
  }

  /**
   * Tick.
   *
   * @param view the view
   */
  public static final void tick(FloatCallView view) {
    view.updateDuration(null);
  }

  /**
   * Find cached view view.
   *
   * @param id the id
   */
  public View findCachedView(int id) {
    View result;
    Map<Integer, View> map = this.viewCache;
    View cachedView = map.get(id);

    if (cachedView != null) {
      result = cachedView;
    } else {
      View view = this.findViewById(id);
      if (view == null) {
        result = cachedView;
      } else {
        map.put(id, view);
        result = view;
      }
    }
    return result;
  }

  /**
   * Sets call info.
   *
   * @param callStatus the image url to show, or null
   * @param startTime  the call start time in milliseconds
   */
  public final void setCallInfo(String callStatus, long startTime) {
    if (callStatus != null) {
      Glide.with(getContext()).load(callStatus).into((CustomRoundImageView) findCachedView(ViewIds.callImage));
    }
    if (startTime > 0) {
      this.startTime = startTime;
      ((TextView) this.findCachedView(ViewIds.callTime)).setText(TimeUtils.formatDuration((int) ((System.currentTimeMillis() - startTime) / 1000)));
      this.removeCallbacks(this.updateTimeTask);
      this.postDelayed(this.updateTimeTask, 1000L);
    }
  }

  /**
   * Gets layout id.
   *
   */
  @Override
  public int getLayoutId() {
    return R.layout.layout_float_call_view;
  }

  /**
   * Update duration.
   *
   * @param startTime the new start time, or null to keep the current one
   */
  public final void updateDuration(Long startTime) {

    if (startTime != null) {
      this.startTime = (long) startTime;
    }

    ((TextView) this.findCachedView(ViewIds.callTime)).setText(TimeUtils.formatDuration((int) ((System.currentTimeMillis() - this.startTime) / 1000)));
    // One update chain at a time: a pending tick is replaced, not joined by another.
    this.removeCallbacks(this.updateTimeTask);
    this.postDelayed(this.updateTimeTask, 1000L);
  }
}
