/*
 * A URLSpan with no URL that keeps the link text styling but removes the underline.
 */
package org.ixtetia.livePlay.utils;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class UrlWithOutLineSpan extends URLSpan {
    protected UrlWithOutLineSpan() {
        super((String) null);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Parent styling runs first, so the underline is cleared only after it has been applied.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
    }
}
