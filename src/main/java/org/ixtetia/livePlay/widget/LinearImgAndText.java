package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.attrs.AttrIds;

import app.media.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;

/**
 * Builds an icon and a label in code rather than from a layout, and finds both again later by
 * their ids.
 */
public final class LinearImgAndText extends LinearLayout {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private CharSequence text;

    public LinearImgAndText(Context context) {
        this(context, null);
    }

    public LinearImgAndText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.ViewAssistLayout);
        // Indices 5 and 4 are positions within AttrIds.ViewAssistLayout, so they must follow the
        // order of that attribute array.
        Drawable drawable = array.getDrawable(5);
        int id = array.getColor(4, 0); // as TextView's textColor
        array.recycle();
        setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        // The icon starts INVISIBLE, which keeps its 23dp space; setIconVisible(false) uses GONE
        // and frees that space.
        imageView.setVisibility(View.INVISIBLE);
        addView(imageView, new LayoutParams((int) AppUtils.impl.dpToPx2(context, 23f), (int) AppUtils.impl.dpToPx2(context, 23f)));
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        imageView.setId(R.id.ivOperatorContent);
        TextView view = new TextView(context);
        view.setTextSize(17f);
        // 0 is the getColor default when the attribute is unset, so a colour whose int is exactly
        // 0 also falls back to color_333.
        if (id == 0) {
            view.setTextColor(ContextCompat.getColor(context, R.color.color_333));
        } else {
            view.setTextColor(id);
        }
        view.setId(R.id.tvOperatorContent);
        // -2 is WRAP_CONTENT for both width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMarginStart((int) AppUtils.impl.dpToPx2(context, 8f));
        addView(view, params);
    }

    public final void setIconVisible(boolean visible) {
        findViewById(R.id.ivOperatorContent).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final CharSequence getText() {
        return text;
    }

    public final void setText(CharSequence text) {
        this.text = text;
        ((TextView) findViewById(R.id.tvOperatorContent)).setText(text);
    }
}
