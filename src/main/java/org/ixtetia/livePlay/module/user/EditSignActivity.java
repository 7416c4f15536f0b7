/*
 * Edits the user's personal signature in the activity_announce_group layout and returns the
 * trimmed text as the "content" extra with RESULT_OK. initWidgets sets the title, hint and limit
 * text, hides clContainer and restyles the confirm button, while initListeners caps input at 100
 * characters and prefills the sign from the "sign" extra. Confirming an unchanged non-empty sign
 * only shows a toast.
 */
package org.ixtetia.livePlay.module.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;

import kotlin.text.StringsKt;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.BaseAct;

public final class EditSignActivity extends BaseAct {
  public String originalSign;

  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  @Override
  public int getLayoutId() {
    return R.layout.activity_announce_group;
  }

  @Override
  public void initListeners() {
    ((EditText) findCachedViewById(ViewIds.etContent)).setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(100)});
    // The filter is installed before setText, so a passed-in sign longer than 100 characters is
    // cut to 100 by the filter.
    originalSign = getIntent().getStringExtra("sign");
    if (!TextUtils.isEmpty(originalSign)) {
      ((EditText) findCachedViewById(ViewIds.etContent)).setText(originalSign);
      // When the text was cut, originalSign.length() exceeds the field's length and setSelection
      // throws; the catch leaves the cursor where it was.
      try {
        ((EditText) findCachedViewById(ViewIds.etContent)).setSelection(originalSign.length());
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public void initData() {
    RelativeLayout rlBack = (RelativeLayout) findCachedViewById(ViewIds.rlBack);
    rlBack.setOnClickListener(v -> finish());
    TextView tvConfirm = (TextView) findCachedViewById(ViewIds.tvConfirm);
    tvConfirm.setOnClickListener(v ->
    {
      // Returns when the trimmed text differs or when no sign was passed in; with an empty
      // original even empty input is returned, e.g. original "" and input "  " gives "".
      if (!Intrinsics.areEqual(originalSign, StringsKt.trim(((EditText) findCachedViewById(ViewIds.etContent)).getText().toString()).toString()) || TextUtils.isEmpty(originalSign)) {
        setResult(
            Activity.RESULT_OK,
            new Intent().putExtra("content", StringsKt.trim(((EditText) findCachedViewById(ViewIds.etContent)).getText().toString()).toString())
        );
        finish();
      } else {
        showToast("内容未更改");
      }
    }
    );
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void initWidgets() {
    ((TextView) findCachedViewById(ViewIds.tvTitle)).setText("个性签名");
    findCachedViewById(ViewIds.clContainer).setVisibility(View.GONE);
    ((EditText) findCachedViewById(ViewIds.etContent)).setHint("请输入你的个性签名");
    ((TextView) findCachedViewById(ViewIds.tvLimitHint)).setText("最多输入100个字");
    // The confirm button is made visible, marked selected, stripped of its background and given a
    // flat gray text color.
    findCachedViewById(ViewIds.tvConfirm).setVisibility(View.VISIBLE);
    ((TextView) findCachedViewById(ViewIds.tvConfirm)).setSelected(true);
    ((TextView) findCachedViewById(ViewIds.tvConfirm)).setBackgroundResource(0);
    ((TextView) findCachedViewById(ViewIds.tvConfirm)).setTextColor(ContextCompat.getColor(this, R.color.color_737d92));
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
