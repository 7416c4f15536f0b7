/*
 * Lets the user edit one short text (nickname, friend remark or group name, chosen by the "type"
 * extra) and hands it back to the caller. The starting text comes from the "name" extra and is
 * shown with the cursor at its end. On confirm the input is trimmed and, only if it differs from
 * the start, returned as the "content" extra with RESULT_OK; otherwise a toast is shown and the
 * screen stays open.
 */
package org.ixtetia.livePlay.module.user;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import app.res.attrs.ViewIds;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.BaseAct;

public final class EditNameActivity extends BaseAct {
  /**
   * Text passed in as "name"; null when the extra is absent, in which case any input, even empty,
   * counts as changed.
   */
  public String originalName;

  /**
   * Value of the "type" extra: 0, 1 and 2 set the title and hint, and 1 also skips the empty check
   * on confirm; other values keep the layout's defaults.
   */
  public int editType;

  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  @Override
  public int getLayoutId() {
    return R.layout.activity_edit_name;
  }

  @Override
  public void initWidgets() {
  }

  @Override
  public void initListeners() {
    editType = getIntent().getIntExtra("type", 0);
    switch (editType) {
      case 0:
        ((TextView) findCachedViewById(ViewIds.tvTitle)).setText("修改昵称");
        ((EditText) findCachedViewById(ViewIds.etContent)).setHint("请输入昵称");
        break;
      // Only remarks get a length filter, capping input at 40 characters.
      case 1:
        ((TextView) findCachedViewById(ViewIds.tvTitle)).setText("修改备注");
        ((EditText) findCachedViewById(ViewIds.etContent)).setHint("请输入好友备注");
        ((EditText) findCachedViewById(ViewIds.etContent)).setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(40)});
        break;
      case 2:
        ((TextView) findCachedViewById(ViewIds.tvTitle)).setText("修改群名称");
        ((EditText) findCachedViewById(ViewIds.etContent)).setHint("请输入群名称");
        break;
    }
    originalName = getIntent().getStringExtra("name");
    try {
      if (!TextUtils.isEmpty(originalName)) {
        ((EditText) findCachedViewById(ViewIds.etContent)).setText(originalName);
        ((EditText) findCachedViewById(ViewIds.etContent)).setSelection(originalName.length());
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void initData() {
    TextView tvConfirm = (TextView) findCachedViewById(ViewIds.tvConfirm);
    tvConfirm.setOnClickListener(v ->
    {
      boolean b;
      // Type 1 skips the emptiness test, so an empty remark can be returned.
      if (editType != 1) {
        b = AppUtils.impl.isTextBelowMinLength((EditText) findCachedViewById(ViewIds.etContent), 0);
      } else {
        b = false;
      }
      if (!b) {
        // The comparison is null-safe and uses trimmed text: with original "Tom", input " Tom "
        // trims to "Tom" and only the no-change toast appears, while "Tom2" is returned.
        if (!Intrinsics.areEqual(originalName, StringsKt.trim(((EditText) findCachedViewById(ViewIds.etContent)).getText().toString()).toString())) {
          setResult(Activity.RESULT_OK, new Intent().putExtra("content", StringsKt.trim(((EditText) findCachedViewById(ViewIds.etContent)).getText().toString()).toString()));
          finish();
          return;
        } else {
          showToast("未做修改");
          return;
        }
      } else {
        showToast("不能为空");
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
