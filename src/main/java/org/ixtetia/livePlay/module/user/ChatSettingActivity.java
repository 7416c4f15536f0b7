/*
 * Shows two per-user chat toggles and a clear-history action. Each toggle's state is read from
 * Prefs under a key made of the setting name plus App.userId, and written back to the same key on
 * every click, so each logged-in user keeps separate settings. Clearing history asks for
 * confirmation, wipes stored messages through DbDao, then posts an event on EventBus.
 */
package org.ixtetia.livePlay.module.user;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;
import app.ui.dialog.ExitLoginDialog;
import app.live.event.SocketEventEnvelope;
import app.util.Prefs;

import org.greenrobot.eventbus.EventBus;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.App;
import org.ixtetia.livePlay.core.BaseAct;
import org.ixtetia.livePlay.db.DbDao;
import org.ixtetia.livePlay.widget.ToggleLayoutView;
import org.ixtetia.livePlay.widget.ViewMoreGroupView;

public final class ChatSettingActivity extends BaseAct {
  /**
   * Caches views by resource id for findCachedViewById, so the click handlers skip repeated
   * findViewById calls.
   */
  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  @Override
  public int getLayoutId() {
    return R.layout.activity_chat_setting;
  }

  @Override
  public void initWidgets() {
  }

  @Override
  public void initListeners() {
    // Both toggles default to off when nothing was saved; with a null App.userId the key ends in
    // "null".
    boolean isModelEar = Prefs.getBoolean(this, "modelEar" + App.userId, false);
    boolean isEnterSend = Prefs.getBoolean(this, "enterSendMsg" + App.userId, false);
    ((ToggleLayoutView) findCachedViewById(ViewIds.toggleModelEar)).setSelected(isModelEar);
    ((ToggleLayoutView) findCachedViewById(ViewIds.toggleEnterSend)).setSelected(isEnterSend);
  }

  @Override
  public void initData() {
    ToggleLayoutView toggleModelEar = (ToggleLayoutView) findCachedViewById(ViewIds.toggleModelEar);
    toggleModelEar.setOnClickListener(v ->
    {
      // The state is flipped before saving, and v is this same view, so the value written is the
      // new state.
      findCachedViewById(ViewIds.toggleModelEar).setSelected(!findCachedViewById(ViewIds.toggleModelEar).isSelected());
      Prefs.putBoolean(this, "modelEar" + App.userId, v.isSelected());
    }
    );
    ToggleLayoutView togglePageIndicate = (ToggleLayoutView) findCachedViewById(ViewIds.toggleEnterSend);
    togglePageIndicate.setOnClickListener(v ->
    {
      findCachedViewById(ViewIds.toggleEnterSend).setSelected(!findCachedViewById(ViewIds.toggleEnterSend).isSelected());
      Prefs.putBoolean(this, "enterSendMsg" + App.userId, v.isSelected());
    }
    );

    ViewMoreGroupView clearChatRecord = (ViewMoreGroupView) findCachedViewById(ViewIds.clearChatRecord);
    clearChatRecord.setOnClickListener(v ->
    {
      new ExitLoginDialog(this)
          .setTexts("是否清除所有个人和群的聊天记录？", "确定")
          .setOnClickListener2(v1 -> {
            // Storage is cleared only when a DbDao instance is returned, but the event below is
            // posted either way.
            DbDao dbDao = DbDao.Companion.getInstance(this);
            if (dbDao != null)
              dbDao.clearMessages(0L, 2);
            EventBus.getDefault().post(new SocketEventEnvelope("clearMsg", null, false, 4, null));
          }).show();
    }
    );


    RelativeLayout rlBack = (RelativeLayout) findCachedViewById(ViewIds.rlBack);
    rlBack.setOnClickListener(v -> finish());
  }

  /**
   * Returns the cached view for id, or looks it up and caches it; a null result is not cached, so
   * a missing view is searched for again on each call.
   */
  public View findCachedViewById(int id) {
    View view = viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      if (view != null) {
        viewCache.put(id, view);
      }
    }
    return view;
  }
}
