/*
 * Shows up to five selectable units and reports which one the user picks. Every child lookup goes
 * through getViewSync, which caches found views in viewCache. A click or selectTab first clears
 * all five units with clearSelection and then selects one. Only clicks report the chosen unit
 * number, 1 to 5, to mChildListener. setCurrentState makes units visible up to a given count, and
 * getChildShowCount reads that visibility back by scanning from unit five down.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galnera.mylibrary.widget.BaseLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;

import org.ixtetia.livePlay.R;

public final class BasketUnitView extends BaseLayout {

    /**
     * Child views keyed by id, filled lazily by getViewSync and only with views that were actually
     * found.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public BasketUnitView(Context context) {
        this(context, null);
    }

    public BasketUnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasketUnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Unit one starts selected. Every unit looked up below must already be in the view tree
        // when super returns, because each lookup result is used directly.
        getViewSync(ViewIds.basketUnitOne).setSelected(true);
        // Unit one's click is not gated on visibility, unlike units two to five. Clicking the unit
        // that is already selected does nothing and sends no callback.
        getViewSync(ViewIds.basketUnitOne).setOnClickListener(v -> {
            if (!getViewSync(ViewIds.basketUnitOne).isSelected()) {
                clearSelection();
                getViewSync(ViewIds.basketUnitOne).setSelected(true);

                // With no listener set, the selection still changes but nobody is told.
                if (mChildListener != null) {
                    mChildListener.onChildSelected(1);
                }
            }
        });
        // A hidden or gone unit ignores clicks. A visible, unselected one becomes the only
        // selected unit and reports its number, here 2.
        getViewSync(ViewIds.basketUnitTwo).setOnClickListener(v -> {
            if (!getViewSync(ViewIds.basketUnitTwo).isSelected() && getViewSync(ViewIds.basketUnitTwo).getVisibility() == View.VISIBLE) {
                clearSelection();
                getViewSync(ViewIds.basketUnitTwo).setSelected(true);

                if (mChildListener != null) {
                    mChildListener.onChildSelected(2);
                }
            }
        });
        getViewSync(ViewIds.basketUnitThree).setOnClickListener(v -> {
            if (!getViewSync(ViewIds.basketUnitThree).isSelected() && getViewSync(ViewIds.basketUnitThree).getVisibility() == View.VISIBLE) {
                clearSelection();
                getViewSync(ViewIds.basketUnitThree).setSelected(true);

                if (mChildListener != null) {
                    mChildListener.onChildSelected(3);
                }
            }
        });
        getViewSync(ViewIds.basketUnitFour).setOnClickListener(v -> {
            if (!getViewSync(ViewIds.basketUnitFour).isSelected() && getViewSync(ViewIds.basketUnitFour).getVisibility() == View.VISIBLE) {
                clearSelection();
                getViewSync(ViewIds.basketUnitFour).setSelected(true);

                if (mChildListener != null) {
                    mChildListener.onChildSelected(4);
                }
            }
        });
        getViewSync(ViewIds.basketUnitFive).setOnClickListener(v -> {
            if (!getViewSync(ViewIds.basketUnitFive).isSelected() && getViewSync(ViewIds.basketUnitFive).getVisibility() == View.VISIBLE) {
                clearSelection();
                getViewSync(ViewIds.basketUnitFive).setSelected(true);

                if (mChildListener != null) {
                    mChildListener.onChildSelected(5);
                }
            }
        });
    }

    /**
     * 按 id 查找子视图并缓存
     */
    public View getViewSync(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        // Only non-null results are cached, so an id that is not found is searched again on each
        // call.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        // Layout for this view. It must contain all five unit ids used in this class.
        return R.layout.layout_basket_unit;
    }

    /**
     * 获得子单元图的个数
     */
    public final int getChildShowCount(){
        // Scans from five downward and returns the number of the highest visible unit, without
        // checking the lower ones. For example, if four is visible and three is gone, the result
        // is 4. Unit one counts whether visible or not, so the minimum is 1.
        if(getViewSync(ViewIds.basketUnitFive).getVisibility() == View.VISIBLE){
            return 5;
        }
        if (getViewSync(ViewIds.basketUnitFour).getVisibility() == View.VISIBLE) {
            return 4;
        }
        if (getViewSync(ViewIds.basketUnitThree).getVisibility() == View.VISIBLE) {
            return 3;
        }
        if (getViewSync(ViewIds.basketUnitTwo).getVisibility() == View.VISIBLE) {
            return 2;
        }
        return 1;
    }

    /**
     * 选中一个子视图
     * @param selectedNum -> 1 : basketUnitOne
     *                    2 ： basketUnitTwo
     *                    3 :  basketUnitThree
     *                    4 :  basketUnitFour
     *                    5 :  basketUnitFive
     */
    public final void selectTab(int selectedNum){
        // The selection is cleared before the number is checked, so an unmatched value such as 0
        // or -1 leaves no unit selected. Unlike a click, this does not notify mChildListener.
        clearSelection();
        int id;
        if (selectedNum == 1) {
            id = ViewIds.basketUnitOne;
        } else if (selectedNum == 2 || selectedNum == 50) {
            id = ViewIds.basketUnitTwo;
        } else if (selectedNum == 3) {
            id = ViewIds.basketUnitThree;
        } else if (selectedNum == 4) {
            id = ViewIds.basketUnitFour;
        } else if (selectedNum >= 5) {
            id = ViewIds.basketUnitFive;
        } else {
            return;
        }
        getViewSync(id).setSelected(true);
    }

    /**
     * 清除当前选择
     */
    public final void clearSelection() {
        // Only selection changes; the visibility of each unit is left as it is.
        getViewSync(ViewIds.basketUnitOne).setSelected(false);
        getViewSync(ViewIds.basketUnitTwo).setSelected(false);
        getViewSync(ViewIds.basketUnitThree).setSelected(false);
        getViewSync(ViewIds.basketUnitFour).setSelected(false);
        getViewSync(ViewIds.basketUnitFive).setSelected(false);
    }

    /**
     * Set through setChildListener and called only from the click handlers.
     */
    public OnChildSelectedListener mChildListener;

    /**
     *
     * 选择子视图的监听
     */
    public interface OnChildSelectedListener {

        /**
         * count is the number of the clicked unit, from 1 to 5, not a count of units.
         */
        void onChildSelected(int count);
    }

    public final void setChildListener(OnChildSelectedListener listener) {
        this.mChildListener = listener;
    }

    /**
     * 设置当前状态
     */
    public final void setCurrentState(int count) {
        // Count 1 only selects unit one. The other branches only make units visible and never hide
        // or select any, so units shown earlier stay visible.
        if (count == 1) {
            getViewSync(ViewIds.basketUnitOne).setSelected(true);
        } else {
            int Id;
            if (count == 2) {
                Id = ViewIds.basketUnitTwo;
            } else if (count == 3) {
                // From count 3 up, units two through count are made visible. For example, 4 shows
                // two, three and four, after which getChildShowCount returns 4.
                getViewSync(ViewIds.basketUnitTwo).setVisibility(View.VISIBLE);
                Id = ViewIds.basketUnitThree;
            } else if (count == 4) {
                getViewSync(ViewIds.basketUnitTwo).setVisibility(View.VISIBLE);
                getViewSync(ViewIds.basketUnitThree).setVisibility(View.VISIBLE);
                Id = ViewIds.basketUnitFour;
            } else if (count == 50) {
                // 50 shows only unit two. It is tested before count > 4, so it never reaches the
                // five-unit branch.
                Id = ViewIds.basketUnitTwo;
            } else if (count > 4) {

                // Any count above 4 other than 50, for example 6, shows units two through five.
                getViewSync(ViewIds.basketUnitTwo).setVisibility(View.VISIBLE);
                getViewSync(ViewIds.basketUnitThree).setVisibility(View.VISIBLE);
                getViewSync(ViewIds.basketUnitFour).setVisibility(View.VISIBLE);

                Id = ViewIds.basketUnitFive;
            } else if (count == -1) {
                // -1 shows units two to four, the same result as count 4.
                getViewSync(ViewIds.basketUnitTwo).setVisibility(View.VISIBLE);
                getViewSync(ViewIds.basketUnitThree).setVisibility(View.VISIBLE);

                Id = ViewIds.basketUnitFour;
            } else {
                // 0 and negative values other than -1 change nothing.
                return;
            }
            getViewSync(Id).setVisibility(View.VISIBLE);
        }
    }

}
