/*
 * Draws group headers for a RecyclerView whose items are grouped by the string getHeaderTag
 * returns, and pins the current group's header at the top. getItemOffsets reserves headerHeight of
 * space above the first item of each group, and onDrawOver paints headers into those gaps, as a
 * text strip or as a bitmap of a view from headerProvider. onDrawOver also records each header's
 * bottom edge in positionMap, and taps that land inside a recorded band go to clickListener. Items
 * with a null tag get no header.
 */
package app.ui.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AppUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Set to the parent on the first getItemOffsets or onDrawOver call if still null.
     */
    public RecyclerView recyclerView;

    /**
     * When null, headers are text on a colored strip; when set, its views are rendered to bitmaps
     * and the first one measured fixes headerHeight.
     */
    public   HeaderProvider headerProvider;
    public     GestureDetector gestureDetector;
    public     HeaderClickListener clickListener;
    public     String headerTag = "QDX";
    /**
     * The 136 default is replaced by 28dp in the constructor, and again by the provider view's
     * measured height on the first getItemOffsets.
     */
    public     int headerHeight = 136;
    public     Paint textPaint;
    public     Paint backgroundPaint;
    public         int textSize;
    public         final float textBaseline;
    /**
     * Horizontal distance of header text from the left edge of the strip.
     */
    public         int textPadding = 50;
    public         int headerTextColor = 0xFF5D5D5D;
    public         int headerBackgroundColor = 0xffffffff;
    public         boolean headerMeasured = false;
    /**
     * Maps the adapter position of each drawn group start to that item's top, which is the bottom
     * edge of its header band; it is rebuilt on every draw.
     */
    public SparseArray<Integer> positionMap = new SparseArray<>();
    /**
     * Header views keyed by adapter position, reused only while cachedTags still holds the same
     * tag for that position.
     */
    public Map<Integer, View> viewCache = new HashMap<>();
    /**
     * Header tag that each view in viewCache was built for.
     */
    private Map<Integer, String> cachedTags = new HashMap<>();
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A header band covers top - headerHeight to top; with top 300 and headerHeight 84,
            // taps with y from 216 to 300 hit it.
            for (int i = 0; i < positionMap.size(); i++) {
                int x = positionMap.valueAt(i);
                float clickY = e.getY();
                if (x - headerHeight <= clickY && clickY <= x) {
                    if(clickListener!=null){
                        clickListener.onHeaderClick(positionMap.keyAt(i));
                    }
                    // Returns true even when no listener is set, so the touch listener reports the
                    // tap as consumed.
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false for down leaves scrolling and item touches to the RecyclerView.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    public StickyHeaderDecoration(Context context) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(headerTextColor);
        textSize = (int) AppUtils.impl.dpToPx( context, 13);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(headerBackgroundColor);

        //文字的中线
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Ascent is negative, so with ascent -30 and descent 8 this gives (30 + 8) / 2 - 8 = 11;
        // drawing at a center line plus 11 centers the glyphs vertically on that line.
        textBaseline = (fontMetrics.ascent * -1 + fontMetrics.descent) / 2 - fontMetrics.descent;
        this.headerHeight = (int) AppUtils.impl.dpToPx( context, 28);
    }

    /**
     * Returns the group tag for an adapter position, or null for no header; it is also called with
     * one less than a position, so it must cope with any int passed in.
     */
    public abstract String getHeaderTag(int position);

    /**
     * Passes each touch on the list to the detector; returning true stops the list's own handling
     * of that event.
     */
    private boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(recyclerView==null)
            recyclerView=parent;
        // Measures the provider's position-0 view once with unspecified specs, and every header
        // then uses that natural height.
        if (headerProvider != null && !headerMeasured) {
            View headerView = headerProvider.getHeaderView(0);
            headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            headerHeight = headerView.getMeasuredHeight();
            headerMeasured = true;
        }

        int index = parent.getChildAdapterPosition(view);
        String tag = getHeaderTag(index);
        if (tag == null) {
            return;
        }
        // With tags A, A, B, positions 0 and 2 get headerHeight of top space and position 1 gets
        // none; an item after a null-tagged item also gets space.
        if (index == 0) {
            outRect.top = headerHeight;
        } else {
            String preTag = getHeaderTag(index - 1);
            if (preTag == null || !tag.equals(preTag)) {
                outRect.top = headerHeight;
            }
        }
    }

    public void setHeaderBackgroundColor(int headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
        backgroundPaint.setColor(headerBackgroundColor);
    }

    /**
     * While a provider is set and not yet measured, this value is overwritten by the measured
     * height.
     */
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
        textPaint.setColor(headerTextColor);
    }

    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if(recyclerView==null)
            recyclerView=parent;
        // The first draw creates the detector and installs the touch listener, replacing any
        // listener set on the list before.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(parent.getContext(), gestureListener);
            parent.setOnTouchListener((view, event)->onTouch(view, event));
        }
        // Cleared so taps match only headers drawn in this frame.
        positionMap.clear();
        int count = parent.getChildCount();
        int left = parent.getLeft() + parent.getPaddingLeft();
        int right = parent.getRight() - parent.getPaddingRight();
        String firstHeader = null;
        int firstPosition = 0;
        int offset = 0;
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            String tag = getHeaderTag(position);

            // The first child's tag decides the pinned header even when it is null, in which case
            // nothing is pinned.
            if (i == 0) {
                firstHeader = tag;
                firstPosition = position;
            }
            if (tag == null) continue;
            // The header band sits in the gap getItemOffsets reserved, just above this item's top.
            int top = view.getTop() + parent.getPaddingTop();
            // 分组的第一项上方绘制标题
            if (position == 0 || !tag.equals(getHeaderTag(position - 1))) {
                if(headerProvider==null) {
                    c.drawRect(left, top - headerHeight, right, top, backgroundPaint);
                    // Text sits at the band's vertical center plus textBaseline; headerHeight / 2
                    // is integer division.
                    c.drawText(tag, left + textPadding, top - headerHeight / 2 + textBaseline, textPaint);
                }else{
                    // Rebuilds the view when none is cached or the position's tag has changed, so
                    // a header built for old data is not reused.
                    if(viewCache.get(position)==null || !tag.equals(cachedTags.get(position))){
                        View view2 = headerProvider.getHeaderView(position);
                        view2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        view2.setDrawingCacheEnabled(true);
                        // Lays the view out at width right and height headerHeight so its drawing
                        // cache has a bitmap of that size.
                        view2.layout(0, 0, right, headerHeight);
                        viewCache.put(position, view2);
                        cachedTags.put(position, tag);
                        Bitmap bitmap = view2.getDrawingCache();
                        c.drawBitmap(bitmap, left, top - headerHeight, null);
                    }else{
                        Bitmap bitmap = viewCache.get(position).getDrawingCache();
                        c.drawBitmap(bitmap, left, top - headerHeight, null);
                    }
                }
                // 下一组标题逼近时把悬停标题向上推
                if (headerHeight < top && top <= headerHeight * 2) {
                    offset = top - headerHeight * 2;
                }
                positionMap.put(position, top);
            }
        }

        // No pinned header when there are no children or the first child has no tag.
        if (firstHeader == null) return;
        // The pinned header shares the cached view of its group's first item.
        while (firstPosition > 0 && firstHeader.equals(getHeaderTag(firstPosition - 1))) {
            firstPosition--;
        }

        // 顶部悬停的标题
        c.save();
        c.translate(0, offset);
        if(headerProvider==null) {
            c.drawRect(left, 0, right, headerHeight, backgroundPaint);
            c.drawText(firstHeader, left + textPadding, headerHeight / 2 + textBaseline, textPaint);
        }else{
            // Same cache test as for group starts, but the bitmap is drawn at the top of the list.
            if(viewCache.get(firstPosition)==null || !firstHeader.equals(cachedTags.get(firstPosition))){
                View view2 = headerProvider.getHeaderView(firstPosition);
                view2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view2.setDrawingCacheEnabled(true);
                view2.layout(0, 0, right, headerHeight);
                viewCache.put(firstPosition, view2);
                cachedTags.put(firstPosition, firstHeader);
                Bitmap bitmap = view2.getDrawingCache();
                c.drawBitmap(bitmap, left, 0, null);
            }else{
                Bitmap bitmap = viewCache.get(firstPosition).getDrawingCache();
                c.drawBitmap(bitmap, left, 0, null);
            }
        }
        c.restore();
    }

    /**
     * Supplies a header view for a group's first adapter position; position 0's view also sets the
     * shared header height.
     */
    public interface HeaderProvider {
        View getHeaderView(int position);
    }

    /**
     * Receives the adapter position of the first item in the tapped header's group.
     */
    public interface HeaderClickListener {
        void onHeaderClick(int position);
    }
    public Map<String, Drawable> headerCache = new HashMap<>();
}
