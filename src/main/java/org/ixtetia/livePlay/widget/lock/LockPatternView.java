/*
 * Tracks a finger over a 3×3 grid of dots, collecting the touched Cells in order in pattern while
 * chosen flags the same cells for quick lookup. Touch handling adds cells through add(), which
 * also inserts a dot that was skipped over. It tells the listener when the first dot is hit and
 * when the finger lifts. onDraw joins the cells in order, trails a line to the finger while
 * drawing, and colours it all by mode. clearPattern resets both collections and the mode;
 * clearPatternDelayed schedules that reset.
 */
package org.ixtetia.livePlay.widget.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3×3 gesture-password pad. A finger drawn across the dots joins them in order (a dot passed
 * over between two chosen ones joins too); lifting the finger hands the cells to
 * OnPatternListener.onPatternComplete. setPattern shows the drawn pattern in the normal or the
 * error colour; clearPattern wipes it.
 */
public class LockPatternView extends View {

    public enum DisplayMode { DEFAULT, ERROR }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    /** One dot; its index is row * 3 + column (0 to 8). The same instance stands for a dot always. */
    public static final class Cell {
        /**
         * The nine instances are made once, so a dot is always the same object and its index can
         * address arrays such as chosen.
         */
        private static final Cell[] CELLS = new Cell[9];

        static {
            for (int i = 0; i < 9; i++) CELLS[i] = new Cell(i);
        }

        private final int index;

        private Cell(int index) {
            this.index = index;
        }

        public static Cell of(int row, int column) {
            // Row and column pick from the pool: (1, 2) gives index 5.
            return CELLS[row * 3 + column];
        }

        public int getIndex() {
            return index;
        }

        /**
         * Returns the same value as getIndex.
         */
        public int getId() {
            return index;
        }

        public int getRow() {
            return index / 3;
        }

        public int getColumn() {
            return index % 3;
        }

        @Override
        public String toString() {
            return String.valueOf(index);
        }
    }

    private static final int NORMAL_COLOR = Color.parseColor("#4A90E2");
    private static final int ERROR_COLOR = Color.parseColor("#FF433B");
    private static final int IDLE_COLOR = Color.parseColor("#C8C8C8");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the cells in the order they joined; chosen mirrors its membership, and add and
     * clearPattern keep the two in step.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    private final boolean[] chosen = new boolean[9];
    private DisplayMode mode = DisplayMode.DEFAULT;
    private OnPatternListener listener;
    private boolean drawing;
    private float fingerX, fingerY;
    /**
     * One Runnable instance, so removeCallbacks finds exactly the clear that was posted.
     */
    private final Runnable clearRunnable = this::clearPattern;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Shows the drawn pattern in the colour of the given mode. */
    public void setPattern(DisplayMode mode) {
        // Only the colour changes; the cells already drawn stay as they are.
        this.mode = mode;
        invalidate();
    }

    public void clearPattern() {
        // Drops a pending delayed clear, so it cannot later wipe a pattern drawn after this reset.
        removeCallbacks(clearRunnable);
        pattern.clear();
        java.util.Arrays.fill(chosen, false);
        mode = DisplayMode.DEFAULT;
        invalidate();
    }

    public void clearPatternDelayed(long delayMillis) {
        // A new call replaces an earlier pending one, so only the latest delay takes effect.
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, delayMillis);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int size = (int) (280 * getResources().getDisplayMetrics().density);
        // At density 3 the wish is 840 px; a bounded width of 720 brings it down to 720, while an
        // UNSPECIFIED width keeps 840.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) size = Math.min(size, width);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        // The grid is centred along the longer side: for 900×600 px, cell is 200, the grid starts
        // at x 150, and column 0 is centred at 250.
        return (getWidth() - cellSize() * 3) / 2f + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * 3) / 2f + cellSize() * (row + 0.5f);
    }

    /** The dot under the point, or null; a dot is hit within 40% of a cell from its centre. */
    private Cell hit(float x, float y) {
        // Centres are one cell apart and each hit radius is 0.4 cell, so hit areas never overlap
        // and at most one dot matches a point.
        float radius = cellSize() * 0.4f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i % 3), dy = y - centerY(i / 3);
            if (dx * dx + dy * dy <= radius * radius) return Cell.CELLS[i];
        }
        return null;
    }

    private void add(Cell cell) {
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            // A dot lying straight between the last one and this one joins first.
            if ((last.getRow() + cell.getRow()) % 2 == 0 && (last.getColumn() + cell.getColumn()) % 2 == 0) {
                Cell middle = Cell.of((last.getRow() + cell.getRow()) / 2, (last.getColumn() + cell.getColumn()) / 2);
                // A middle dot already in the pattern is not added again, so each cell appears at
                // most once.
                if (!chosen[middle.index]) {
                    chosen[middle.index] = true;
                    pattern.add(middle);
                }
            }
        }
        chosen[cell.index] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts from an empty pattern and cancels any pending delayed
                // clear.
                clearPattern();
                drawing = true;
                Cell first = hit(fingerX, fingerY);
                if (first != null) {
                    // onPatternStart fires only when a dot is hit; if the DOWN misses every dot,
                    // the first dot hit during MOVE fires it instead.
                    if (listener != null) listener.onPatternStart();
                    add(first);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) return true;
                Cell cell = hit(fingerX, fingerY);
                // Dots already chosen are skipped, so passing back over one adds nothing.
                if (cell != null && !chosen[cell.index]) {
                    boolean started = pattern.isEmpty();
                    if (started && listener != null) listener.onPatternStart();
                    add(cell);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!drawing) return true;
                drawing = false;
                invalidate();
                // The listener gets the view's own list, not a copy, and the next clearPattern or
                // touch empties it; a lift that hit no dot reports nothing.
                if (!pattern.isEmpty() && listener != null) listener.onPatternComplete(pattern);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is wiped without telling the listener.
                clearPattern();
                drawing = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        float density = getResources().getDisplayMetrics().density;
        int color = mode == DisplayMode.ERROR ? ERROR_COLOR : NORMAL_COLOR;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), paint);
        }
        // The trailing line to the finger shows only while the finger is down.
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), fingerX, fingerY, paint);
        }

        for (int i = 0; i < 9; i++) {
            float cx = centerX(i % 3), cy = centerY(i / 3);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            // Chosen dots take the mode colour and a filled centre of 0.1 cell; the others keep
            // the grey ring only.
            paint.setColor(chosen[i] ? color : IDLE_COLOR);
            canvas.drawCircle(cx, cy, cell * 0.3f, paint);
            if (chosen[i]) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, cell * 0.1f, paint);
            }
        }
    }
}
