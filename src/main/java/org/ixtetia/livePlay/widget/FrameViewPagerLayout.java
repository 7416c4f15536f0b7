/*
 * Wraps content in a FrameLayout and overlays a small round count badge at its top-end corner. The
 * badge TextView is built inside the single-argument addView the first time the layout holds
 * exactly one child. It is added after that child so it draws on top. setCount then switches the
 * badge between a red circle showing the count and a hidden white circle. Until the badge exists,
 * setCount only stores the number, and the stored count is not applied when the badge is created
 * later.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import app.media.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;

public final class FrameViewPagerLayout extends FrameLayout {
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Stays null until a first child arrives through addView(View), which is why every use below
     * checks it for null.
     */
    public TextView badgeView;
    /**
     * Holds the last value passed to setCount, whether or not the badge existed then.
     */
    public int count;

    public FrameViewPagerLayout(Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public FrameViewPagerLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FrameViewPagerLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Any positive count shows the badge, with its text capped at "99+": 5 shows "5", 99 shows
     * "99" and 100 shows "99+". Zero or a negative count hides it with INVISIBLE, which keeps its
     * layout space, and empties the text.
     */
    public final void setCount(int i) {
        this.count = i;
        if (this.count > 0) {
            TextView textView = this.badgeView;
            if (textView != null) {
                textView.setText((this.count > 99 ? "99+" : Integer.valueOf(this.count)).toString());
            }
            TextView textView2 = this.badgeView;
            if (textView2 != null) {
                textView2.setBackgroundResource(R.drawable.shape_red_circle);
            }
            TextView textView3 = this.badgeView;
            if (textView3 != null) {
                textView3.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        TextView textView4 = this.badgeView;
        if (textView4 != null) {
            textView4.setVisibility(View.INVISIBLE);
        }
        TextView textView5 = this.badgeView;
        if (textView5 != null) {
            textView5.setText("");
        }
        TextView textView6 = this.badgeView;
        if (textView6 != null) {
            textView6.setBackgroundResource(R.drawable.shape_circle_white);
        }
    }

    @Override
    public void addView(View view) {
        // Only this one-argument overload creates the badge; children added through other addView
        // overloads never trigger it. The check runs after super.addView, so it fires as the first
        // child lands. The indexed addView call at the end is a different overload, so it does not
        // re-enter this method.
        super.addView(view);
        if (getChildCount() == 1) {
            this.badgeView = new TextView(getContext());
            TextView badgeTextView = this.badgeView;
            if (badgeTextView != null) {
                badgeTextView.setTextSize(9.0f);
            }
            TextView badgeTextView2 = this.badgeView;
            if (badgeTextView2 != null) {
                badgeTextView2.setMinWidth((int) (12f * getContext().getResources().getDisplayMetrics().density));
            }
            TextView badgeTextView3 = this.badgeView;
            if (badgeTextView3 != null) {
                badgeTextView3.setTextColor(-1);
            }
            TextView badgeTextView4 = this.badgeView;
            if (badgeTextView4 != null) {
                badgeTextView4.setIncludeFontPadding(false);
            }
            TextView textView = this.badgeView;
            if (textView != null) {
                AppUtils.Companion utilsImpl = AppUtils.impl;
                Context requireContext = getContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "context");
                // This replaces the 12dp minimum set just above, so the badge ends up at least
                // 15dp wide as well as 15dp tall.
                textView.setMinWidth((int) utilsImpl.dpToPx2(requireContext, 15f));
            }
            TextView textView2 = this.badgeView;
            if (textView2 != null) {
                AppUtils.Companion utilsImpl2 = AppUtils.impl;
                Context requireContext2 = getContext();
                Intrinsics.checkNotNullExpressionValue(requireContext2, "context");
                textView2.setMinHeight((int) utilsImpl2.dpToPx2(requireContext2, 15f));
            }
            TextView textView3 = this.badgeView;
            if (textView3 != null) {
                textView3.setBackgroundResource(R.drawable.shape_circle_white);
            }
            TextView textView4 = this.badgeView;
            if (textView4 != null) {
                textView4.setVisibility(View.INVISIBLE);
            }
            TextView textView5 = this.badgeView;
            if (textView5 != null) {
                textView5.setGravity(17);
            }
            TextView textView6 = this.badgeView;
            if (textView6 != null) {
                AppUtils.Companion utilsImpl3 = AppUtils.impl;
                Context requireContext3 = getContext();
                Intrinsics.checkNotNullExpressionValue(requireContext3, "context");
                int dpToPx2 = (int) utilsImpl3.dpToPx2(requireContext3, 2f);
                Context requireContext4 = getContext();
                Intrinsics.checkNotNullExpressionValue(requireContext4, "context");
                int dpToPx22 = (int) utilsImpl3.dpToPx2(requireContext4, 1f);
                Context requireContext5 = getContext();
                Intrinsics.checkNotNullExpressionValue(requireContext5, "context");
                int dpToPx23 = (int) utilsImpl3.dpToPx2(requireContext5, 2f);
                Context requireContext6 = getContext();
                Intrinsics.checkNotNullExpressionValue(requireContext6, "context");
                textView6.setPadding(dpToPx2, dpToPx22, dpToPx23, (int) utilsImpl3.dpToPx2(requireContext6, 1f));
            }
            // Pins the badge to the top-end corner, 5dp in from the top and end edges.
            // GravityCompat.END follows layout direction, so in right-to-left layouts it sits on
            // the left.
            LayoutParams layoutParams = new LayoutParams(-2, -2);
            layoutParams.gravity = GravityCompat.END;
            AppUtils.Companion utilsImpl4 = AppUtils.impl;
            Context requireContext7 = getContext();
            Intrinsics.checkNotNullExpressionValue(requireContext7, "context");
            layoutParams.topMargin = (int) utilsImpl4.dpToPx2(requireContext7, 5f);
            Context requireContext8 = getContext();
            Intrinsics.checkNotNullExpressionValue(requireContext8, "context");
            layoutParams.setMarginEnd((int) utilsImpl4.dpToPx2(requireContext8, 5f));
            // Passing getChildCount() as the index appends the badge last, so it is drawn above
            // the first child.
            addView(this.badgeView, getChildCount(), layoutParams);
        }
    }
}
