/*
 * Abstract FrameLayout that switches between a content child and three overlays: progress, offline
 * and empty. The constructor reads the initial state and the three overlay layout ids from XML
 * attributes, and throws if any of the ids is missing. onFinishInflate then takes the first XML
 * child as content, inflates the overlays, appends them and applies the initial state. setState
 * shows at most one overlay, then notifies the optional listener, then the subclass hook. The
 * content child is never hidden; the overlays are added after it, so they draw on top of it.
 */
package com.galnera.mylibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import library.res.values.Styleable;

public abstract class StatefulLayout extends FrameLayout {

    /**
     * Initial state read from the layout attributes.
     */
    public State initialState;

    /**
     * The first child declared in XML. It is set in initViews and is never hidden.
     */
    public View contentChild;

    public View progressView;

    public View offlineView;

    public View emptyView;

    public int progressLayoutId;

    public int offlineLayoutId;

    public int emptyLayoutId;

    public State state;

    public StateChangeListener stateListener;
    /**
     * None of the constructors assign this, so getMContext returns null until setMContext is
     * called.
     */
    public Context context;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public StatefulLayout(Context context) {
        this(context, null, 0);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotCacheDrawing(true);
        setBackgroundColor(Color.parseColor("#00000000"));

        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.StatefulLayout);
        // If the attribute is absent, initialState stays null, and setState(null) later hides all
        // three overlays.
        if (array.hasValue(Styleable.StatefulLayout_initialState)) {
            // fromIndex is called on CONTENT as an instance method. It maps the int by position in
            // values(), which matches the value fields 0..3; an int outside that range throws
            // ArrayIndexOutOfBoundsException.
            initialState = State.CONTENT.fromIndex(
                    array.getInt(Styleable.StatefulLayout_initialState, State.CONTENT.getValue())
            );
        }

        // In the layout editor preview, the code returns before the layout ids are required, so no
        // exception is thrown there.
        if (isInEditMode()) {
            return;
        }

        // 获取内容
        if (array.hasValue(Styleable.StatefulLayout_progressLayout) &&
            array.hasValue(Styleable.StatefulLayout_offlineLayout) &&
            array.hasValue(Styleable.StatefulLayout_emptyLayout)) {

            progressLayoutId = array.getResourceId(Styleable.StatefulLayout_progressLayout, 0);
            offlineLayoutId = array.getResourceId(Styleable.StatefulLayout_offlineLayout, 0);
            emptyLayoutId = array.getResourceId(Styleable.StatefulLayout_emptyLayout, 0);

            array.recycle();
        } else {
            throw new IllegalArgumentException("必须填写 progressLayout, offlineLayout 和 emptyLayout 属性。");
        }
    }

    /**
     * Called when the state has been changed.
     *
     * @param newState
     * The new {@link State}.
     */
    public abstract void onStateChanged(State newState);

    /**
     * 状态变化时的监听类
     */
    public interface StateChangeListener {

        /**
         * Called when the state changed.
         *
         * @param newState
         * The new {@link State} of the given view.
         */
        void onStateChanged(View view, State newState);
    }

    /**
     * 页面的状态
     */
    public enum State {
        CONTENT(0),
        PROGRESS(1),
        OFFLINE(2),
        EMPTY(3);

        public int value;

        State(int value) {
            this.value = value;
        }

        /**
         * Builds a new array on each call.
         */
        public static final State[] allStates() {
            return new State[]{CONTENT, PROGRESS, OFFLINE, EMPTY};
        }

        public final int getValue() {
            return value;
        }

        /**
         * Relies on declaration order matching value; reordering the constants would change which
         * state an attribute selects.
         */
        public final State fromIndex(int index) {
            return values()[index];
        }
    }

    public final void initViews() {
        // The null check keeps repeat calls from inflating and adding the overlays a second time.
        if (contentChild == null) {
            if (isInEditMode()) {
                return;
            }

            // This needs the XML children already attached, which onFinishInflate guarantees; if
            // there is no child, this is null.
            contentChild = getChildAt(0);
            // With a null root, the overlay root's XML layout params are dropped. addView then
            // gives it FrameLayout's default MATCH_PARENT params, so each overlay fills the
            // layout.
            progressView = LayoutInflater.from(getContext()).inflate(progressLayoutId, null, false);
            offlineView = LayoutInflater.from(getContext()).inflate(offlineLayoutId, null, false);
            emptyView = LayoutInflater.from(getContext()).inflate(emptyLayoutId, null, false);

            addView(progressView);
            addView(offlineView);
            addView(emptyView);

            setState(initialState);
        }
    }

    /**
     * Returns the layout itself, not contentChild.
     */
    public final View getContentView() {
        return this;
    }

    public final Context getMContext() {
        return context;
    }

    public final void setMContext(Context context) {
        this.context = context;
    }

    public final State getState() {
        return state;
    }

    public final void showContent() {
        setState(State.CONTENT);
    }

    public final void showProgress() {
        setState(State.PROGRESS);
    }

    public final void showOffline() {
        setState(State.OFFLINE);
    }

    public final void showEmpty() {
        setState(State.EMPTY);
    }

    /** The names some callers use: loading is the progress state, its end the content state, an error the offline state. */
    public final void showLoading() {
        showProgress();
    }

    public final void hideLoading() {
        showContent();
    }

    public final void showError() {
        showOffline();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    /**
     * Accepts null; the overlay fields are null until initViews runs, so an earlier call only
     * records the state and sends notifications.
     */
    public final void setState(State newState) {
        state = newState;
        if (progressView != null) {
            progressView.setVisibility(newState == State.PROGRESS ? View.VISIBLE : View.GONE);
        }
        if (offlineView != null) {
            offlineView.setVisibility(newState == State.OFFLINE ? View.VISIBLE : View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(newState == State.EMPTY ? View.VISIBLE : View.GONE);
        }

        // 通知监听
        if (stateListener != null) {
            // The listener is told before the subclass hook, so it sees the touch and click setup
            // that the hook makes only afterwards.
            stateListener.onStateChanged(this, newState);
        }

        onStateChanged(newState);
    }
}
