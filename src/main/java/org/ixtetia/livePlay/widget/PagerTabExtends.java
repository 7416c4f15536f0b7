/*
 * Horizontally scrolling tab strip bound to a ViewPager. setViewPager hands the adapter to
 * populateTabs, which builds one tab per page: an image tab when the adapter implements
 * IconProvider, otherwise a framed text tab with an optional count badge. Pager events pass
 * through PageChangeRelay, which feeds a PagerState helper, records currentPage and positionOffset
 * for the indicator drawn in onDraw, scrolls the strip, then forwards to an optional external
 * listener. As the PagerState listener, the view receives onScrollIn and onScrollOut to scale and
 * blend text tabs mid-swipe, while updateTabStyles repaints static colors. setViewPager must come
 * before population, scrolling and clicks.
 */
package org.ixtetia.livePlay.widget;

import android.util.SparseIntArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.Color;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.media.AppUtils;
import app.res.attrs.AttrIds;
import com.nineoldandroids.view.ViewHelper;
import app.widget.PagerState;

import java.util.Locale;

public class PagerTabExtends extends HorizontalScrollView implements PagerState.PagerListener {
    /**
     * The constructor's reads depend on this order: obtainStyledAttributes returns text size at
     * index 0 and text color at index 1.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };
    /**
     * Single relay instance registered on the pager by setViewPager. It fixes the order in which
     * tabHelper, this view and pageChangeListener see each event.
     */
    private final PageChangeRelay pageListener = new PageChangeRelay();
    /**
     * Created in setViewPager just before the relay is registered, so it is non-null whenever the
     * relay runs.
     */
    private PagerState tabHelper;
    private ViewPager viewPager;
    /**
     * Optional external listener. Each relay callback forwards to it after the strip's own
     * handling, and populateTabs also sends it onPageSelected once layout completes.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Child index i is the tab for page i; every position lookup relies on this.
     */
    private LinearLayout tabsContainer;
    private int tabCount;
    /**
     * Page whose tab the indicator starts from. It is updated on every scroll frame and saved
     * across instance state.
     */
    private int currentPage = 0;
    /**
     * Page that updateTabStyles gives the active text color; it is set only from onPageSelected.
     */
    private int selectedPosition;
    /**
     * Fraction of the swipe from currentPage toward the next page, used to interpolate the
     * indicator.
     */
    private float positionOffset = 0;
    private Paint indicatorPaint;
    private Paint underlinePaint;
    private int indicatorColor = 0xFF666666;
    private int dividerColor = 0x00FFFFFF;
    private int tabBackground = 0x00FFFFFF;
    private boolean shouldExpand = false;
    private boolean textAllCaps = true;
    /**
     * Size defaults below are in dp or sp and are turned into pixels in the constructor before
     * attributes can replace them.
     */
    private int tabPadding = 0;
    private int indicatorHeight = 8;
    private int underlineHeight = 2;
    private int indicatorInset = 0;
    private int tabPaddingLeftRight = 24;
    private int strokeWidth = 1;
    /**
     * textSize is the size tabs shrink toward through minScale, while tabTextSize is the size text
     * tabs are created with.
     */
    private int textSize = 18;
    private int textColor = 0xffff0000;
    private int tabTextSize = 18;
    private int activeTextColor = 0xffff0000;
    private Locale locale;
    /**
     * Pixels between the indicator's bottom edge and the view's bottom.
     */
    private int bottomOffset = 0;
    private Typeface typeface = null;
    private int typefaceStyle = 0;
    /**
     * Last x passed to scrollTo, so a repeated equal target is skipped.
     */
    private int lastScrollX = 0;
    private int textAppearance = 0;
    /**
     * Ratio textSize / tabTextSize, the smallest scale tab text reaches during swipes.
     */
    private float minScale = 1f;
    /**
     * These two colors are used while the strip itself isSelected(). They stay 0 unless the custom
     * attributes provide them.
     */
    private int selectedActiveTextColor = 0;
    private int selectedTextColor = 0;
    /**
     * SparseIntArray.get returns 0 for pages never set, which leaves their badge hidden.
     */
    private final SparseIntArray badgeCounts = new SparseIntArray();

    public PagerTabExtends(Context context) {
        this(context, null);
    }

    public PagerTabExtends(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTabExtends(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Stretches the tab container to the viewport when the tabs are narrower than it.
        setFillViewport(true);
        // Scroll-view containers skip onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);


        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabsContainer.setLayoutParams(params);
        addView(tabsContainer);

        // Pixel conversion comes first so attribute values, already in pixels, can replace these
        // directly. For example, an indicatorHeight of 8 at density 2 becomes 16.
        DisplayMetrics reso = getResources().getDisplayMetrics();
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, reso);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, reso);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, reso);
        indicatorInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorInset, reso);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, reso);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, reso);
        textSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, textSize, reso);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, reso);

        // get system attr 'android:textSize' and 'android:textColor'
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // The android: attributes give a first override. The custom attributes read afterwards
        // replace textSize and textColor again when present.
        textSize = a.getDimensionPixelSize(0, textSize);
        textColor = a.getColor(1, textColor);
        a.recycle();

        // get custom attr
        a = context.obtainStyledAttributes(attrs, AttrIds.PagerTabExtends);

        // Each field keeps its pixel default unless the custom attribute at the given index is
        // present.
        indicatorColor = a.getColor(2, indicatorColor);
        dividerColor = a.getColor(14, dividerColor);
        tabBackground = a.getColor(0, tabBackground);
        indicatorHeight = a.getDimensionPixelSize(3, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(15, underlineHeight);
        indicatorInset = a.getDimensionPixelSize(1, indicatorInset);
        tabPaddingLeftRight = a.getDimensionPixelSize(10, tabPaddingLeftRight);
        textAppearance = a.getResourceId(9, textAppearance);
        shouldExpand = a.getBoolean(8, shouldExpand);
        tabPadding = a.getDimensionPixelSize(5, tabPadding);
        textAllCaps = a.getBoolean(13, textAllCaps);

        textSize = a.getDimensionPixelSize(12, textSize);
        textColor = a.getColor(11, textColor);
        tabTextSize = a.getDimensionPixelSize(7, tabTextSize);
        activeTextColor = a.getColor(6, activeTextColor);

        // Unlike the others, this falls back to 0 rather than the field's value.
        bottomOffset = a.getDimensionPixelSize(4, 0);
        if (a.hasValue(17)) {
            selectedActiveTextColor = a.getColor(17, 0);
        }
        if (a.hasValue(16)) {
            selectedTextColor = a.getColor(16, 0);
        }

        // Computed after both attribute passes so it uses the final sizes. For example, textSize
        // 36 px and tabTextSize 54 px give 0.667, while equal sizes give 1, so tabs do not scale.
        minScale = ((float) textSize * 1f) / tabTextSize;

        a.recycle();

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStrokeWidth(strokeWidth);

        // locale has no initializer, so this always takes the configuration locale.
        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
    }

    // 内部类
    public interface IconProvider {

        /**
         * Returns the drawable resource id that addIconTab sets on the page's ImageButton.
         */
        public int getIcon(int iPos);
    }
    /**
     * Carries currentPage through instance-state save and restore, on top of the superclass state.
     */
    public static class SavedState extends View.BaseSavedState {
        public int scrollPosition;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read after super(in) because writeToParcel writes the int after the superclass data;
            // the two orders must match.
            scrollPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(scrollPosition);
        }

        /**
         * Parcelable requires this so the system can rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<PagerTabExtends.SavedState> CREATOR = new Parcelable.Creator<PagerTabExtends.SavedState>() {
            @Override
            public PagerTabExtends.SavedState createFromParcel(Parcel in) {
                return new PagerTabExtends.SavedState(in);
            }

            @Override
            public PagerTabExtends.SavedState[] newArray(int size) {
                return new PagerTabExtends.SavedState[size];
            }
        };
    }
    /**
     * Listener registered on the ViewPager. Each callback updates tabHelper first, then this
     * strip, then forwards to pageChangeListener.
     */
    private class PageChangeRelay implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            tabHelper.setScrollState(state);
            // When a swipe settles, snaps the strip to the current item with no partial offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem(), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabHelper.onPageScrolled(position, positionOffset, positionOffsetPixels);

            currentPage = position;
            PagerTabExtends.this.positionOffset = positionOffset;

            // 滚动Tab栏
            int xOffset = (int) (tabsContainer.getChildAt(position).getWidth() * positionOffset);
            // The strip scrolls by the same fraction of the current tab's width that the pager has
            // moved. A 120 px tab at offset 0.5 shifts the strip by 60 px.
            scrollToTab(position, xOffset);

            // Redraws so onDraw moves the indicator to the new offset.
            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            tabHelper.setCurrentPage(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            // Selection is recorded before restyling so updateTabStyles marks the new tab active.
            selectedPosition = position;
            updateTabStyles();
        }
    }

    @Override
    public void onSelect(int itemPosition, int totalCount) {
    }

    @Override
    public void onScrollIn(int itemPosition, int totalCount, float offset, boolean isScrolling) {
        // Scale grows linearly from minScale at offset 0 to 1 at offset 1, then is clamped. With
        // minScale 0.667 and offset 0.5 it is 0.833. If minScale exceeds 1, the second clamp wins
        // and the scale stays at minScale.
        float scale = (1f - minScale) * offset + minScale;
        if (scale > 1) {
            scale = 1;
        }
        if (scale < minScale) {
            scale = minScale;
        }
        // Only child 0, the title TextView, is scaled and recolored, so a badge at child 1 is left
        // as is.
        ViewHelper.setScaleX(getTabLayout(itemPosition).getChildAt(0), scale);
        ViewHelper.setScaleY(getTabLayout(itemPosition).getChildAt(0), scale);
        ((TextView) getTabLayout(itemPosition).getChildAt(0)).setTextColor(blendColors(offset, isSelected() ? selectedTextColor : textColor, isSelected() ? selectedActiveTextColor : activeTextColor));
    }

    @Override
    public void onDeselect(int itemPosition, int totalCount) {
    }

    @Override
    public void onScrollOut(int itemPosition, int totalCount, float offset, boolean isScrolling) {
        // Same formula as onScrollIn but with 1 - offset. The leaving tab shrinks toward minScale
        // and its color moves from the active toward the inactive color as offset rises.
        float scale = (1f - minScale) * (1f - offset) + minScale;
        if (scale > 1) {
            scale = 1;
        }
        if (scale < minScale) {
            scale = minScale;
        }
        ViewHelper.setScaleX(getTabLayout(itemPosition).getChildAt(0), scale);
        ViewHelper.setScaleY(getTabLayout(itemPosition).getChildAt(0), scale);
        ((TextView) getTabLayout(itemPosition).getChildAt(0)).setTextColor(blendColors((1f - offset), isSelected() ? selectedTextColor : textColor, isSelected() ? selectedActiveTextColor : activeTextColor));
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // getChildAt(currentPage) below needs at least one tab.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        indicatorPaint.setColor(indicatorColor);
        // draw indicator line
        View currentTab = tabsContainer.getChildAt(currentPage);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        // if there is an offset, start interpolating left and right
        // coordinates between current and next tab
        if (positionOffset > 0f && currentPage < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPage + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();

            lineLeft = positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft;
            lineRight = positionOffset * nextTabRight + (1f - positionOffset) * lineRight;
        }
        // With height 120, indicatorHeight 16 and bottomOffset 4, the bar covers y 100..116. Both
        // sides are inset by indicatorInset, and the corner radii are 5 px.
        canvas.drawRoundRect(lineLeft + indicatorInset, height - indicatorHeight - bottomOffset, lineRight - indicatorInset, height - bottomOffset,
                5, 5, indicatorPaint);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restores the page saved in onSaveInstanceState and requests layout so the strip redraws
        // at it.
        PagerTabExtends.SavedState savedState = (PagerTabExtends.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.scrollPosition;
        requestLayout();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        PagerTabExtends.SavedState savedState = new PagerTabExtends.SavedState(superState);
        // Only currentPage is stored beyond the superclass state.
        savedState.scrollPosition = currentPage;
        return savedState;
    }

    /**
     * Image tabs get no FrameLayout wrapper and no badge; updateTabStyles skips them because they
     * are not FrameLayouts.
     */
    private void addIconTab(final int position, int resId) {
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setImageResource(resId);
        addTab(position, imageButton);
    }

    private void addTextTab(final int position, String title) {
        // The title TextView is child 0 of the frame and a badge, once created, is child 1.
        // onScrollIn, updateTabStyles and showBadge rely on this order.
        FrameLayout frameLayout = new FrameViewPagerLayout(getContext());
        TextView tab = new TextView(getContext());
        tab.setBackgroundColor(0x00000000);
        // Created at the full tabTextSize in pixels; swipe scaling shrinks it toward textSize.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);

        tab.setSingleLine();
        frameLayout.addView(tab);
        addTab(position, frameLayout);
        // Called after addTab so getTabLayout finds the new frame at this position.
        showBadge(position);
    }

    /** A red count on the tab's top corner; 0 hides it. Kept across tab rebuilds. */
    public void setBadgeCount(int position, int count) {
        // The count is stored first, so a call made before tabs exist, when getTabLayout returns
        // null, still takes effect on the next rebuild.
        badgeCounts.put(position, count);
        showBadge(position);
    }

    private void showBadge(int position) {
        FrameLayout tab = getTabLayout(position);
        if (tab == null) return;
        // Child 1 of the frame, when present, is the badge created earlier.
        TextView badge = tab.getChildCount() > 1 ? (TextView) tab.getChildAt(1) : null;
        int count = badgeCounts.get(position);
        if (badge == null) {
            // Badges are created lazily and only for a positive count.
            if (count <= 0) return;
            badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            GradientDrawable dot = new GradientDrawable();
            dot.setColor(0xFFFF433B);
            dot.setCornerRadius(AppUtils.dpToPx(getContext(), 8));
            badge.setBackground(dot);
            badge.setMinWidth((int) AppUtils.dpToPx(getContext(), 16));
            badge.setPadding((int) AppUtils.dpToPx(getContext(), 4), 0, (int) AppUtils.dpToPx(getContext(), 4), 0);
            tab.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) AppUtils.dpToPx(getContext(), 16), Gravity.TOP | Gravity.END));
        }
        // Counts above 99, such as 150, show as 99+. A count of 0 or less hides the badge with
        // GONE but keeps it for reuse.
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    private void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        // Each tab captures its position when created; a click smooth-scrolls the pager there.
        tabView.setOnClickListener(v -> onTabClick(position, v));
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tabView.setPadding((int) AppUtils.dpToPx(getContext(), 12), 0, (int) AppUtils.dpToPx(getContext(), 12), 0);
        // Every tab after the first gets a start margin, so gaps appear only between tabs.
        if (position != 0) {
            para.setMarginStart((int) AppUtils.dpToPx(getContext(), 8));
        }
        tabView.setLayoutParams(para);
        // Inserted at its page index, keeping child index equal to page position.
        tabsContainer.addView(tabView, position);
    }

    private FrameLayout getTabLayout(int i) {
        // Returns null for positions past the current child count instead of throwing.
        if (tabsContainer.getChildCount() > i) {
            FrameLayout layout = (FrameLayout) tabsContainer.getChildAt(i);
            return layout;
        }
        return null;
    }

    /**
     * Mixes each channel linearly, truncating the step toward color1. Position 0 yields color1 and
     * 1 yields color2; red going from 0x00 to 0xFF at 0.5 gives 127.
     */
    private int blendColors(float position, int color1, int color2) {
        int a = color1 >> 24;
        int r = (color1 >> 16) & 0xFF;
        int g = (color1 >> 8) & 0xFF;
        int b = color1 & 0xFF;

        return (a + (int) (((color2 >> 24) - a) * position)) << 24
                | (r + (int) ((((color2 >> 16) & 0xFF) - r) * position)) << 16
                | (g + (int) ((((color2 >> 8) & 0xFF) - g) * position)) << 8
                | (b + (int) (position * ((color2 & 0xFF) - b)));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * The strip's own selected state switches between the plain and selected colors, so tabs are
     * restyled.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabStyles();
    }

    /**
     * Throws IllegalStateException unless the pager already has an adapter. It wires tabHelper,
     * registers the relay and an adapter-change listener that rebuilds tabs, then populates at
     * once.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;

        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        tabHelper = new PagerState();
        tabHelper.setPageCount(pager.getAdapter().getCount());
        tabHelper.setListener(this);
        pager.addOnPageChangeListener(pageListener);
        pager.addOnAdapterChangeListener((viewPager, oldAdapter, newAdapter) -> {
            onAdapterChanged(viewPager, oldAdapter, newAdapter);
        });
        populateTabs();
    }

    /**
     * Restyling follows later from the relay's onPageSelected.
     */
    private void onTabClick(int position, View v) {
        viewPager.setCurrentItem(position, true);
    }

    /**
     * Any adapter swap rebuilds all tabs from the new adapter.
     */
    private void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        populateTabs();
    }


    /**
     * 根据适配器重建全部Tab
     */
    public void populateTabs() {
        // Clears old tabs first so child indices restart at 0.
        tabsContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            // The adapter's type decides for all tabs: an IconProvider adapter produces only image
            // tabs.
            if (viewPager.getAdapter() instanceof IconProvider) {
                addIconTab(i, ((IconProvider) viewPager.getAdapter()).getIcon(i));
            } else {
                addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
            }
        }
        // Styles are applied now, but scrolling must wait for layout.
        updateTabStyles();

        // build tab state
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Tab left edges are only valid after layout, so scrolling waits until here. The
                // listener removes itself on its first callback so later layouts do not scroll
                // again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                currentPage = viewPager.getCurrentItem();
                scrollToTab(currentPage, 0);
                if (pageChangeListener != null) {
                    // Listeners are told that the pager's current item was selected.
                    pageChangeListener.onPageSelected(currentPage);
                }
            }
        });

    }

    private void scrollToTab(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Only the first tab at rest is left unshifted; any later tab or partial offset leaves
        // tabPadding of room on the left. For example, tab left 300, offset 40 and tabPadding 16
        // give scroll x 324.
        if (position > 0 || offset > 0) {
            newScrollX -= tabPadding;
        }

        // Skips scrollTo when the target equals the previous one, avoiding redundant scrolls
        // across frames.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);

            if (v instanceof FrameLayout) {
                TextView tab = (TextView) ((FrameLayout) v).getChildAt(0);

                tab.setTypeface(typeface, typefaceStyle);
                // Each text tab first gets the inactive color of the current palette, then the
                // selected page is overridden with the active color.
                tab.setTextColor(isSelected() ? selectedTextColor : textColor);

                // All-caps is only ever switched on here, never off.
                if (textAllCaps) {
                    tab.setAllCaps(true);
                }
                if (selectedPosition == i) {
                    tab.setTextColor(isSelected() ? selectedActiveTextColor : activeTextColor);
                }
            }
        }
    }
}
