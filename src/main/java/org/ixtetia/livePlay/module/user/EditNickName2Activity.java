/*
 * Edits a nickname passed in the "name" extra and returns the trimmed input as the "content" extra
 * with RESULT_OK. Unlike the other editors it returns the text even when it matches the original,
 * rejecting only input that the emptiness check flags.
 */
package org.ixtetia.livePlay.module.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import app.res.attrs.ViewIds;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.BaseAct;

public final class EditNickName2Activity extends BaseAct {
  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  @Override
  public int getLayoutId() {
    return R.layout.activity_edit_nickname_2;
  }

  @Override
  public void initWidgets() {
  }

  @Override
  public void initListeners() {
    String nickName2 = getIntent().getStringExtra("name");
    try {
      // A missing or empty extra leaves the field as laid out; otherwise the cursor goes after the
      // prefilled text.
      if (!TextUtils.isEmpty(nickName2)) {
        ((EditText) findCachedViewById(ViewIds.etContent)).setText(nickName2);
        ((EditText) findCachedViewById(ViewIds.etContent)).setSelection(nickName2.length());
      }
    } catch (Exception ignored) {
    }
  }

  @Override
  public void initData() {
    TextView tvConfirm = (TextView) findCachedViewById(ViewIds.tvConfirm);
    tvConfirm.setOnClickListener(v ->
    {
      // When the check flags the input, a toast is shown and the screen stays open so the user can
      // try again.
      if (!AppUtils.impl.isTextBelowMinLength((EditText) findCachedViewById(ViewIds.etContent), 0)) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("content", StringsKt.trim(((EditText) findCachedViewById(ViewIds.etContent)).getText().toString()).toString()));
        finish();
      } else {
        showToast("昵称不能为空");
      }
    }
    );
    RelativeLayout rlBack = (RelativeLayout) findCachedViewById(ViewIds.rlBack);
    rlBack.setOnClickListener(v -> finish());
  }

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
