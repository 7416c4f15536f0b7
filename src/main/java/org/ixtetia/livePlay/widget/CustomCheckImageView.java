/*
 * Check-box style image view that keeps its own checked flag and shows one of three mipmap images
 * for it. Each constructor sets the default images and state, then applyAttributes overrides them
 * from XML and wires the click handler. A click flips the state through setSelected, which swaps
 * the image, and then passes the new value to the optional listener.
 */
package org.ixtetia.livePlay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.res.attrs.AttrIds;

import org.ixtetia.livePlay.R;

@SuppressLint("AppCompatCustomView")
public class CustomCheckImageView extends ImageView implements View.OnClickListener {
    /**
     * checked is the state that isSelected reports. clickable only decides whether applyAttributes
     * registers this view as its own click listener.
     */
    public boolean checked, clickable;
    public int selectedResId, defaultResId, unclickResId;
    public CustomCheckImageView(Context context) {
        super(context);
        checked = false;
        selectedResId = R.mipmap.icon_check_selected;
        defaultResId = R.mipmap.icon_check_default;
        unclickResId = R.mipmap.icon_check_unclick;
        clickable = true;
        applyAttributes(null);
    }

    public CustomCheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checked = false;
        selectedResId = R.mipmap.icon_check_selected;
        defaultResId = R.mipmap.icon_check_default;
        unclickResId = R.mipmap.icon_check_unclick;
        clickable = true;
        applyAttributes(attrs);
    }

    public CustomCheckImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checked = false;
        selectedResId = R.mipmap.icon_check_selected;
        defaultResId = R.mipmap.icon_check_default;
        unclickResId = R.mipmap.icon_check_unclick;
        clickable = true;
        applyAttributes(attrs);
    }

    /**
     * Reads the styled attributes when they are present. Index 3 gives the initial checked state,
     * indexes 2 and 1 give the selected and default images, and index 0 gives clickability, with
     * true as its default. An absent index keeps the constructor's value, and the array is
     * recycled once it has been read.
     */
    public final void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AttrIds.attrIdSet049);
            if (typedArray.hasValue(3)) {
                checked = typedArray.getBoolean(3, false);
            }
            if (typedArray.hasValue(2)) {
                selectedResId = typedArray.getResourceId(2, R.mipmap.icon_check_selected);
            }
            if (typedArray.hasValue(1)) {
                defaultResId = typedArray.getResourceId(1, R.mipmap.icon_check_default);
            }
            clickable = typedArray.getBoolean(0, true);
            typedArray.recycle();
        }
        // Also runs when attrs is null, so the image for the current state is shown from
        // construction.
        setSelected(checked);
        if (clickable) setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener gets the value after the flip: false becomes true, and then
        // onStateChanged(true) is called.
        setSelected(!checked);
        if (stateListener != null) stateListener.onStateChanged(checked);
    }

    /**
     * Reports the stored flag rather than the selected state kept by View.
     */
    @Override
    public boolean isSelected() {
        return checked;
    }

    // type 1 shows the unclickable image, anything else the current check state
    public void setUnCheckState(int type) {
        // Type 1 only changes the image and leaves checked as it is, so a later setSelected or
        // click brings back the normal images.
        setImageResource(type == 1 ? unclickResId : (checked ? selectedResId : defaultResId));
    }

    @Override
    public void setSelected(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? selectedResId : defaultResId);
    }

    public OnStateChangeListener stateListener;
    public void setOnStateChangeListener(OnStateChangeListener listener) {this.stateListener = listener;}

    public interface OnStateChangeListener {
        void onStateChanged(boolean isChecked);
    }
}
