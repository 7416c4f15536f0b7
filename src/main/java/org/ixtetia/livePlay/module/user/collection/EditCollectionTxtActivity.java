/*
 * Lets the user edit the text of a message bean passed in the intent under "data". The text
 * watcher sets the save button's selected state only while the text differs from what was loaded,
 * and the save handler treats that state as its enable flag. On save, the new text is written into
 * the bean, the bean is passed to the database update, and an event carries the message id and
 * text to listeners. Both the back bar and the hardware back key ask for confirmation before
 * leaving.
 */
package org.ixtetia.livePlay.module.user.collection;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;
import app.ui.dialog.ExitLoginDialog;
import app.live.event.MessageKey;

import org.greenrobot.eventbus.EventBus;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.BaseAct;
import org.ixtetia.livePlay.db.DbDao;
import org.ixtetia.livePlay.entity.msg.MsgBean;
import org.ixtetia.livePlay.widget.StatusTextView;

/**
 * 编辑收藏文本
 */
public final class EditCollectionTxtActivity extends BaseAct {

    /**
     * Text as loaded, compared against the live field to decide whether there are unsaved changes;
     * null when the bean has no content.
     */
    public String originalContent;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_collection_txt;
    }

    @Override
    public void initData() {
        // Without a bean there is nothing to edit, so the activity closes right away.
        msgBean = getIntent().getParcelableExtra("data");
        if (msgBean == null) {
            finish();
            return;
        }
        originalContent = msgBean == null ? null : msgBean.getContent();
        ((EditText) findViewCached(ViewIds.etContent)).setText(originalContent);
        ((EditText) findViewCached(ViewIds.etContent)).setSelection(originalContent == null ? 0 : originalContent.length());
    }

    @Override
    public void initListeners() {
        ((EditText) findViewCached(ViewIds.etContent)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Selected means changed: with original "abc", typing "abcd" selects the button and
            // deleting back to "abc" deselects it; a null original and an empty field still count
            // as different.
            @Override
            public void afterTextChanged(Editable s) {
                ((StatusTextView) findViewCached(ViewIds.tvSave)).setSelected(!Intrinsics.areEqual(originalContent, s.toString()));
            }
        });
        ((StatusTextView) findViewCached(ViewIds.tvSave)).setOnClickListener(v -> {
            // Taps are ignored until the watcher has marked the text as changed.
            if (((StatusTextView) findViewCached(ViewIds.tvSave)).isSelected()) {
                if (null != msgBean) {
                    msgBean.setContent(((EditText) findViewCached(ViewIds.etContent)).getText().toString());
                }
                DbDao dbDao = DbDao.Companion.getInstance(getApplicationContext());
                if (null != dbDao) {
                    dbDao.updateMsgBean(msgBean);
                }
                // Sent after the database write with code 1, the message id and the new text, so
                // other screens can refresh that message.
                EventBus.getDefault().post(new MessageKey(1, msgBean.getMid(), ((EditText) findViewCached(ViewIds.etContent)).getText().toString()));
                showToast("保存成功");
                finish();
            }
        });
        ((RelativeLayout) findViewCached(ViewIds.rlBack)).setOnClickListener(v -> {
            // 关闭时提示是否放弃编辑
            ExitLoginDialog.setTextsDefault(new ExitLoginDialog(this), "是否放弃编辑？", null, 2, null)
                    .setOnClickListener2(v1 -> finish()).show();
        });
    }

    @Override
    public void initWidgets() {

    }

    /**
     * The bean is edited in place, and this same object is handed to the database update.
     */
    public MsgBean msgBean;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity closes only if the user confirms
        // the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitLoginDialog.setTextsDefault(new ExitLoginDialog(this), "是否放弃编辑？", null, 2, null)
                    .setOnClickListener2(v1 -> finish()).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Looks each view up once and reuses it; a null result is not cached, so a later call tries
     * findViewById again.
     */
    public View findViewCached(int id) {
        View view = viewCache.get(id);
        if (null == view) {
            view = findViewById(id);
            if (null != view) {
                viewCache.put(id, view);
            }
        }
        return view;
    }
}
