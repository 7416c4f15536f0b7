/*
 * Collects a four-digit code on a keypad twice, first to enter it and then to confirm it, and
 * echoes progress on the NumberCountView under ViewIds.NC. Digit buttons call appendDigit, which
 * fills pwdBuilder while mode is 0 and verifyBuilder while mode is 1. The delete button trims
 * whichever builder is active. A full second entry is compared with the first, and the result goes
 * to the InputChangeListener.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.res.attrs.ViewIds;

import com.galnera.mylibrary.widget.BaseLayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.ixtetia.livePlay.R;

public final class NumberInputView extends BaseLayout {

    /**
     * appendDigit switches this to 1, and only reset sets it back to 0.
     */
    public int mode; // 0: 输入密码模式, 1: 验证密码模式

    public final StringBuilder pwdBuilder = new StringBuilder();

    public final StringBuilder verifyBuilder = new StringBuilder();

    public InputChangeListener inputListener;

    public VerifyListener verifyListener;

    public Map<Integer,View> viewCache = new LinkedHashMap<>();

    public NumberInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        NumberInputView inputView = this;
        ((RectTextView)findCachedView(ViewIds.button0)).setOnClickListener(v -> inputView.appendDigit("0"));
        ((RectTextView)findCachedView(ViewIds.button1)).setOnClickListener(v -> inputView.appendDigit("1"));
        ((RectTextView)findCachedView(ViewIds.button2)).setOnClickListener(v -> inputView.appendDigit("2"));
        ((RectTextView)findCachedView(ViewIds.button3)).setOnClickListener(v -> inputView.appendDigit("3"));
        ((RectTextView)findCachedView(ViewIds.button4)).setOnClickListener(v -> inputView.appendDigit("4"));
        ((RectTextView)findCachedView(ViewIds.button5)).setOnClickListener(v -> inputView.appendDigit("5"));
        ((RectTextView)findCachedView(ViewIds.button6)).setOnClickListener(v -> inputView.appendDigit("6"));
        ((RectTextView)findCachedView(ViewIds.button7)).setOnClickListener(v -> inputView.appendDigit("7"));
        ((RectTextView)findCachedView(ViewIds.button8)).setOnClickListener(v -> inputView.appendDigit("8"));
        ((RectTextView)findCachedView(ViewIds.button9)).setOnClickListener(v -> inputView.appendDigit("9"));
        ((ImageView)findCachedView(ViewIds.deleteButton)).setOnClickListener(v -> {
            // Delete does nothing when the active entry is empty, and once mode is 1 it cannot
            // reach back into the first entry.
            if (mode == 0 ? pwdBuilder.length() > 0 : verifyBuilder.length() > 0) {
                if (mode == 0)
                {
                    pwdBuilder.deleteCharAt(inputView.pwdBuilder.length() - 1);
                    ((NumberCountView) findCachedView(ViewIds.NC)).setInputText(pwdBuilder.toString());
                } else 
                {
                    verifyBuilder.deleteCharAt(verifyBuilder.length() - 1);
                    ((NumberCountView) findCachedView(ViewIds.NC)).setInputText(verifyBuilder.toString());
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_number_view;
    }

    public void setOnVerifyListener(VerifyListener listener) {
        this.verifyListener = listener;
    }

    public void setOnInputChange(InputChangeListener inputChange) {
        this.inputListener = inputChange;
    }

    public void clearVerifyInput()
    {
        verifyBuilder.setLength(0);
        ((NumberCountView) findCachedView(ViewIds.NC)).setInputText("");
    }

    public String getPwd() {
        return pwdBuilder.toString();
    }

    public void appendDigit(String character) {
        if (mode == 0) {
            // Digits past the fourth are dropped, in either mode.
            if (pwdBuilder.length() < 4) {
                pwdBuilder.append(character);
                ((NumberCountView) findCachedView(ViewIds.NC)).setInputText(pwdBuilder.toString());
                if (pwdBuilder.length() == 4) {
                    // If the listener returns true, mode stays 0 with all four digits kept, so
                    // later digits are ignored until delete or reset.
                    if (verifyListener != null && verifyListener.check(pwdBuilder.toString())) {
                        return;
                    }
                    // Otherwise the dots are cleared for the confirming entry, while pwdBuilder
                    // keeps the first code for the comparison below.
                    if (inputListener != null) inputListener.onFirstInputComplete();
                    ((NumberCountView) findCachedView(ViewIds.NC)).setInputText("");
                    mode = 1;
                }
            }
        } else if (verifyBuilder.length() < 4) {
            verifyBuilder.append(character);
            ((NumberCountView) findCachedView(ViewIds.NC)).setInputText(verifyBuilder.toString());
            if (verifyBuilder.length() == 4) {
                // For example, 1234 entered first and 1243 entered second gives false here.
                boolean result = Objects.equals(pwdBuilder.toString(), verifyBuilder.toString());
                if (result) {
                    // On a match verifyBuilder stays full, so later digits are ignored until reset
                    // or clearVerifyInput.
                    if (inputListener != null) inputListener.onVerifyResult(pwdBuilder.toString(), true);
                } else {
                    // A mismatch empties the second entry but not the dots, which still show four
                    // filled until setInputText is called again.
                    verifyBuilder.setLength(0);
                    mode = 1;
                    // On failure the first argument carries a message instead of the code.
                    if (inputListener != null) inputListener.onVerifyResult("两次输入不一致", false);
                }
            }
        }
    }

    public void flashError()
    {
        ((NumberCountView) findCachedView(ViewIds.NC)).flashError();
    }

    /**
     * Both entries are emptied, so the next digits start a fresh first entry.
     */
    public void reset() {
        mode = 0;
        pwdBuilder.setLength(0);
        verifyBuilder.setLength(0);
        ((NumberCountView) findCachedView(ViewIds.NC)).setInputText("");
    }

    public interface InputChangeListener {
        void onVerifyResult(String pwd, boolean success);

        void onFirstInputComplete();
    }

    public interface VerifyListener {

        boolean check(String pwd);

    }

    
    /**
     * Looks up a child view by id once and stores it; a missing view returns null and is not
     * cached, so the lookup repeats on the next call.
     */
    public View findCachedView(int resId)
    {
        View v = viewCache.get(resId);
        if (v == null)
        {
            v = findViewById(resId);
            if (v == null) return null;
            viewCache.put(resId, v);
            return v;
        } else return v;
    }
}
