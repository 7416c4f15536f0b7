/*
 * Turns pager scroll events into per-page callbacks. For each scroll step, onPageScrolled works
 * out which page is leaving and which is entering and reports them through scrollOut and scrollIn.
 * setCurrentPage and the idle branch report selection changes through markSelected and
 * markUnselected. The offsets array keeps each page's last stored offset and the selected array
 * its last mark, so pages already at offset 1 or already marked are skipped. setPageCount sets
 * count, the bound of every loop, and clears both arrays, so it must run before scrolling.
 */
package app.widget;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class PagerState {

    public int lastPage;
    public int selectedPage;
    public int count;
    public int scrollState;
    public float positionOffset;
    public boolean alwaysUpdate;
    public SparseBooleanArray selected = new SparseBooleanArray();
    public SparseArray<Float> offsets = new SparseArray<Float>();
    public PagerListener listener;

    public final void markSelected(int position) {
        if(this.listener != null) {
            this.listener.onSelect(position, this.count);
        }

        this.selected.put(position, true);
    }

    public final void scrollIn(int position, float offset, boolean forward, boolean force) {
        // Reports only when alwaysUpdate is set, for the selected page, in scroll state 1, or when
        // forced. It stores 1 minus the offset, so a page fully scrolled in with offset 1 stores
        // 0.
        if(this.alwaysUpdate || position == this.selectedPage || this.scrollState == 1 || force) {
            if(this.listener != null) {
                this.listener.onScrollIn(position, this.count, offset, forward);
            }

            this.offsets.put(position, 1.0F - offset);
        }
    }

    public final void scrollOut(int position, float offset, boolean forward, boolean force) {
        // Beyond the cases scrollIn accepts, the last page is reported, and so is a neighbour of
        // the selected page whose stored offset is not yet 1. The raw offset is stored, so 1 means
        // fully scrolled out.
        if(this.alwaysUpdate || position == this.lastPage || this.scrollState == 1 || (position == this.selectedPage - 1 || position == this.selectedPage + 1) && this.offsets.get(position, Float.valueOf(0.0F)).floatValue() != 1.0F || force) {
            if(this.listener != null) {
                this.listener.onScrollOut(position, this.count, offset, forward);
            }

            this.offsets.put(position, offset);
        }
    }

    public final void markUnselected(int position) {
        if(this.listener != null) {
            this.listener.onDeselect(position, this.count);
        }

        this.selected.put(position, false);
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
        boolean force = true;
        // Direction comes from comparing the previous position with position plus offset; an equal
        // value counts as forward.
        boolean forward = this.positionOffset <= position + offset;
        if(this.scrollState != 0) {
            float current = position + offset;
            // A position equal to the last call means nothing moved, so no callbacks fire.
            if(current == this.positionOffset) {
                return;
            }

            int otherPage = position + 1;
            boolean inBetween;
            // An offset of exactly 0 while moving forward means the pager has landed on position,
            // so position-1 is the page leaving. Example: moving from 1.8 to 2.0 gives position 2,
            // offset 0 and otherPage 1.
            if(offset == 0.0F && forward) {
                inBetween = false;
                otherPage = position - 1;
            } else {
                inBetween = true;
            }

            // Every page other than the two in play is forced fully out, except those already
            // stored at 1.
            for(int i = 0; i < this.count; ++i) {
                if(i != position && i != otherPage && this.offsets.get(i, Float.valueOf(0.0F)).floatValue() != 1.0F) {
                    this.scrollOut(i, 1.0F, forward, force);
                }
            }

            // Between pages, moving forward reports position leaving and position+1 entering.
            // Moving backward swaps the roles and uses 1-offset. Example: backward at position 1
            // with offset 0.3 reports page 2 out and page 1 in, both with 0.7.
            if(inBetween) {
                if(forward) {
                    this.scrollOut(position, offset, true, false);
                    this.scrollIn(otherPage, offset, true, false);
                } else {
                    float remaining = 1.0F - offset;
                    this.scrollOut(otherPage, remaining, false, false);
                    this.scrollIn(position, remaining, false, false);
                }
            } else {
                float remaining = 1.0F - offset;
                this.scrollOut(otherPage, remaining, true, false);
                this.scrollIn(position, remaining, true, false);
            }
        } else {
            // In scroll state 0, each other page gets markSelected if it is not yet marked and is
            // pushed out unless stored at 1. The selected page is then forced fully in and given
            // markUnselected.
            for(int i = 0; i < this.count; ++i) {
                if(i != this.selectedPage) {
                    if(!this.selected.get(i)) {
                        this.markSelected(i);
                    }

                    if(this.offsets.get(i, Float.valueOf(0.0F)).floatValue() != 1.0F) {
                        this.scrollOut(i, 1.0F, false, force);
                    }
                }
            }

            this.scrollIn(this.selectedPage, 1.0F, false, force);
            this.markUnselected(this.selectedPage);
        }

        // Kept for the direction and no-movement checks of the next call.
        this.positionOffset = position + offset;
    }

    public void setCurrentPage(int page) {
        // lastPage keeps the previous selection so scrollOut still reports it during the
        // transition.
        this.lastPage = this.selectedPage;
        this.selectedPage = page;
        this.markUnselected(page);

        for(int i = 0; i < this.count; ++i) {
            if(i != this.selectedPage && !this.selected.get(i)) {
                this.markSelected(i);
            }
        }

    }

    public void setListener(PagerState.PagerListener listener) {
        this.listener = listener;
    }

    public void setPageCount(int count) {
        this.count = count;
        // Clearing both arrays resets the repeat checks, so every page is reported again after a
        // count change.
        this.selected.clear();
        this.offsets.clear();
    }

    public interface PagerListener {
        void onScrollOut(int position, int count, float offset, boolean forward);

        void onScrollIn(int position, int count, float offset, boolean forward);

        void onSelect(int position, int count);

        void onDeselect(int position, int count);
    }
}
