package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.attrs.AttrIds;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Puts progress, offline and empty overlays over the content; at most one of them is visible.
 * Content state hides all three.
 */
public final class MultipleLayout extends ConstraintLayout {
    public ViewState viewState;
    public View progressView;
    public View offlineView;
    public View emptyView;
    public int progressId;
    public int emptyId;
    public int offlineId;
    public int defaultState;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public MultipleLayout(Context context) {
        this(context, null);
    }

    public MultipleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewState = ViewState.Content;
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.StatefulLayout);
        // Indices 0 to 3 are positions within AttrIds.StatefulLayout; all three layout ids must be
        // set, or inflating id 0 fails in initViews.
        this.emptyId = array.getResourceId(1, 0);
        this.offlineId = array.getResourceId(2, 0);
        this.progressId = array.getResourceId(3, 0);
        this.defaultState = array.getInt(0, this.defaultState);
        array.recycle();
        // defaultState must be 0 to 3; a larger value throws ArrayIndexOutOfBoundsException. An
        // unset attribute keeps 0, i.e. Content.
        viewState = viewState.fromIndex(this.defaultState);
    }

    /**
     * Only works after initViews has created the three overlays; calling it earlier throws
     * NullPointerException. 0 is VISIBLE and 8 is GONE.
     */
    private final void setViewState(ViewState state) {
        this.viewState = state;
        this.progressView.setVisibility(state == ViewState.Progress ? View.VISIBLE : View.GONE);
        this.offlineView.setVisibility(state == ViewState.Offline ? View.VISIBLE : View.GONE);
        this.emptyView.setVisibility(state == ViewState.Empty ? View.VISIBLE : View.GONE);
    }

    public final void initViews() {
        LayoutInflater from = LayoutInflater.from(getContext());
        this.emptyView = from.inflate(this.emptyId, null, false);
        this.offlineView = LayoutInflater.from(getContext()).inflate(this.offlineId, null, false);
        this.progressView = LayoutInflater.from(getContext()).inflate(this.progressId, null, false);
        // The overlays are added last and fill the parent, so they sit above the inflated content
        // children.
        addView(this.emptyView, new LayoutParams(-1, -1));
        addView(this.offlineView, new LayoutParams(-1, -1));
        addView(this.progressView, new LayoutParams(-1, -1));
        setViewState(viewState);
    }

    public final void showContent() {
        setViewState(ViewState.Content);
    }

    public final void showEmpty() {
        setViewState(ViewState.Empty);
    }

    public final void showProgress() {
        setViewState(ViewState.Progress);
    }

    /**
     * The overlays are added after the XML children exist so that they draw on top of them.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public enum ViewState  {
        Content(0), Progress(1), Offline(2), Empty(3);

        public int code;

        ViewState(int code) {
            this.code = code;
        }

        public static final ViewState[] allStates() {
            return new ViewState[]{Content, Progress, Offline, Empty};
        }

        public final ViewState fromIndex(int index) {
            return values()[index];
        }
    }
}
