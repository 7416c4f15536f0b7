/*
 * Flow layout that places children left to right and starts a new row when the next child would
 * reach the group's width. Each row is as tall as its tallest child. onMeasure and onLayout run
 * the same wrapping walk: the first sums the row heights and the second places the children.
 * Clicks on children added through addView(View) are reported with their index.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewGroup that lays out its children in flowing rows.
 */
public class CustomFlowTables extends ViewGroup implements View.OnClickListener {

    public CustomFlowTables(Context context) {
        super(context);
    }

    public CustomFlowTables(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFlowTables(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        // Only this one-argument overload attaches the click listener. Children added through
        // other addView overloads do not report clicks to the group.
        super.addView(child);
        child.setOnClickListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;

        int diffWidth = 0;
        int maxHeightInRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            View child = getChildAt(i);
            // Uses >=, so a child that exactly fills the remaining width still wraps. It compares
            // with the width that this measure offers.
            if (child.getMeasuredWidth() + diffWidth >= MeasureSpec.getSize(widthMeasureSpec)) {
                height += maxHeightInRow;
                maxHeightInRow = 0;
                diffWidth = 0;
            }
            if (child.getMeasuredHeight() > maxHeightInRow) {
                maxHeightInRow = child.getMeasuredHeight();
            }
            diffWidth += child.getMeasuredWidth();
        }
        // Example with 300 px offered and children of 100x40, 150x50 and 60x30. The third child
        // gives 60 + 250 >= 300, so it wraps and height becomes 50. The last row's 30 is added
        // here, giving a height of 80.
        setMeasuredDimension(widthMeasureSpec, height + maxHeightInRow);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int startX = 0;
        int startY = 0;
        int maxHeightInRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses the same >= test as onMeasure, against the measured width, so the rows placed
            // here match the heights summed there.
            if (child.getMeasuredWidth() + startX >= getMeasuredWidth()) {
                startY += maxHeightInRow;
                startX = 0;
                maxHeightInRow = 0;
            }
            child.layout(startX, startY, startX + child.getMeasuredWidth(), startY + child.getMeasuredHeight());
            if (child.getMeasuredHeight() > maxHeightInRow) {
                maxHeightInRow = child.getMeasuredHeight();
            }
            startX += child.getMeasuredWidth();
        }
    }

    /**
     * @return 第一个被选中的孩子，没有则为 null
     */
    public View getSelectedChild() {
        for (int i=0;i<getChildCount();i++) {
            if (getChildAt(i).isSelected()) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * @return 被选中的孩子的位置
     */
    public int getSelectedPosition() {
        for (int i=0;i<getChildCount();i++) {
            if (getChildAt(i).isSelected()) {
                return i;
            }
        }
        // -1 when no child is selected, which includes an empty group.
        return -1;
    }

    @Override
    public void onClick(View v) {
        // The position passed on is the child's current index, found by identity. Without a
        // listener the click is ignored.
        for (int i=0;i<getChildCount();i++) {
            if (v == getChildAt(i)) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, i);
                }
            }
        }
    }

    public OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
