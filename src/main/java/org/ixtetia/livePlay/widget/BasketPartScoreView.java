/*
 * Shows one period of a basketball score: a title from XML attributes and home and guest scores,
 * each in its own color. Child views come from the layout in getLayoutId and are looked up through
 * findCachedView, which caches each found view by id. setScoresDefault lets callers drop either
 * score with a bit mask before calling setScores.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galnera.mylibrary.widget.BaseLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.AttrIds;
import app.res.attrs.ViewIds;

import org.ixtetia.livePlay.R;

public final class BasketPartScoreView extends BaseLayout{

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Returns null for an id not in the layout and does not cache the miss.
     */
    public View findCachedView(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }

            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public int getLayoutId(){return R.layout.layout_basket_part_view;}

    public final void setTeamColors(int homeColor, int guestColor) {
        ((TextView) this.findCachedView(ViewIds.homeScore)).setTextColor(homeColor);
        ((TextView) this.findCachedView(ViewIds.guestScore)).setTextColor(guestColor);
    }

    /**
     * Bit 1 of i clears the home score and bit 2 clears the guest score. Example: i = 2 passes
     * null for the guest, so only the home text changes; i = 3 changes nothing.
     */
    public static void setScoresDefault(BasketPartScoreView basketPartScoreView,Integer homeScore, Integer guestScore, int i, Object o) {
        if ((i & 1) != 0) homeScore = (Integer) null;
        if ((i & 2) != 0) guestScore = (Integer) null;
        basketPartScoreView.setScores(homeScore, guestScore);
    }

    /**
     * A null score leaves its text unchanged; otherwise the number is shown, e.g. 12 becomes "12"
     * and 0 becomes "0".
     */
    public final void setScores(Integer homeScore, Integer guestScore) {
        if (homeScore != null) {
            ((TextView) this.findCachedView(ViewIds.homeScore)).setText(String.valueOf(homeScore == 0 ? "0" : homeScore));
        }

        if (guestScore != null) {
            ((TextView) this.findCachedView(ViewIds.guestScore)).setText(String.valueOf(guestScore == 0 ? "0" : guestScore));
        }
    }

    public BasketPartScoreView(Context context) {
        this((Context) context, null);
    }

    public BasketPartScoreView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BasketPartScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        // Only index 0 of the styled attributes is read, as the title. The array is recycled right
        // after, as TypedArray requires.
        TypedArray ar = context.obtainStyledAttributes(attrs,
                AttrIds.BasketPartScoreView);

        String title = ar.getString(0);

        ar.recycle();

        // Any failure setting the title, such as the layout lacking that view, is ignored so
        // construction still completes.
        try {
            ((TextView) this.findCachedView(ViewIds.partTitle)).setText(title);
        }catch (Exception e){}
    }
}
