/*
 * Abstract base for chat message bubbles that can be built from only a context. The short
 * constructors fill in a null attribute set and a zero default style through the mask constructor
 * before calling BaseLayout.
 */
package org.ixtetia.livePlay.msgType;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galnera.mylibrary.widget.BaseLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BaseTypeMsgView extends BaseLayout {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public BaseTypeMsgView(Context context) {
        // Mask 6 sets bits 2 and 4, so the mask constructor swaps in both defaults: a null
        // attribute set and style 0.
        this(context, null, 0, 6, null);
    }

    public BaseTypeMsgView(Context context, AttributeSet attributeSet) {
        // Mask 4 sets only bit 4, so the given attribute set is kept and the style becomes 0.
        this(context, attributeSet, 0, 4, null);
    }

    public BaseTypeMsgView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    // 默认参数构造器：mask 中置位的参数取默认值
    public BaseTypeMsgView(Context context, AttributeSet attributeSet, int defaultStyle, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defaultStyle);
    }

    /**
     * Both background getters return 0 for every instance, and being final, subclasses cannot
     * change them.
     */
    public final int getLeftBackground() {
        return 0;
    }

    public final int getRightBackground() {
        return 0;
    }
}
