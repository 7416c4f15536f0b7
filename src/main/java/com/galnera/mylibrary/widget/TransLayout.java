/*
 * Concrete StatefulLayout that stops touches from reaching its children while in the progress
 * state. On every state change it registers itself as a click listener that does nothing. It also
 * offers helpers to set the empty overlay's image and title, found by id among its descendants.
 */
package com.galnera.mylibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import library.res.values.Ids;

public final class TransLayout extends StatefulLayout implements View.OnClickListener {
    public Map<Integer, View> viewCache2 = new LinkedHashMap<Integer, View>();

    //触摸事件标志，为 false 时触摸不向子View传递
    public boolean touchEnabled = true;

    public TransLayout(Context context) {
        super(context);
    }

    public TransLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TransLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onStateChanged(State newState) {
        // A null state, which occurs when no initialState attribute is set, leaves touches
        // enabled.
        if (newState != null) {
            switch (newState) {
                case EMPTY:
                    touchEnabled = true;
                    break;
                case PROGRESS:
                    touchEnabled = false;
                    break;
                case OFFLINE:
                    touchEnabled = true;
                    setOnClickListener(this);
                    break;
                default:
                    touchEnabled = true;
                    break;
            }
        } else {
            touchEnabled = true;
        }
        // Setting a listener makes the view clickable, so taps that no child handles are consumed
        // here instead of reaching views behind it.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When touch is disabled, it returns true without dispatching, so the whole gesture is
        // consumed and children receive nothing. Exceptions thrown during child dispatch are
        // swallowed and the event is reported as handled.
        try {
            if (touchEnabled)
                return super.dispatchTouchEvent(ev);
            else
                return true;
        } catch (Exception e) {
            return true;
        }
    }

    public final void setEmptyResource(int imgResource) {
        // A missing view, or one that is not an ImageView, is silently ignored.
        try {
            ((ImageView) findViewById(Ids.empty_image)).setImageResource(imgResource);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Unlike setEmptyResource, a missing id or a view that is not a TextView lets the exception
     * propagate.
     */
    public final void setEmptyTitle(String title) {
        ((TextView) findViewById(Ids.empty_title)).setText(title);
    }
}
