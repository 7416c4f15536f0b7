/*
 * Animates a row of thin rounded bars around the view's vertical center, driven by an amplitude
 * polled from an AmplitudeSource once per frame. onDraw renders every bar from the shared level,
 * phase and highlight state, then calls updateWave. updateWave eases level toward the clamped
 * amplitude, advances phase and posts the next frame, so drawing and updating run as one
 * continuous loop once the view is first drawn. With no amplitude and the level at rest, a small
 * bump sweeps across the bars instead. onSizeChanged sets barCount and startOffset to fit the
 * width.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.media.AppUtils;

import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RecordWaveView extends View {
    public final float barSpacing;
    public float barWidth;
    public final Paint paint;
    public int barCount;

    /**
     * level is the animated height factor, capped at 7. targetLevel is the amplitude being climbed
     * toward, or 0 when there is none. levelHeight is the per-frame copy that onDraw multiplies
     * by, and tick is the fractional position of the idle sweep.
     */
    public float level, levelHeight, tick, startOffset, targetLevel;
    /**
     * phase accumulates speed every frame and shifts the sine that modulates each bar; speed grows
     * with level as level × 0.0001 + 0.0005.
     */
    public double phase, speed;
    public int highlightIndex;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public AmplitudeSource ampListener;

    @Override
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // The width is divided into 3dp slots and the count is forced odd. For example, if the 3dp
        // conversion returns 6 and the width is 600, base is 100, barCount becomes 99 and
        // startOffset is (600 − 99 × 6) / 2 = 3, which centers the row.
        int base = (int)Math.floor(i / AppUtils.Companion.dpToPx2(getContext(), 3.0F));
        barCount = base;
        if (base % 2 != 1) {
            barCount = base - 1;
        }
        this.startOffset = (float)(i - barCount * this.barSpacing) / 2.0F;
    }

    public RecordWaveView(Context context) {
        this(context, null, 0, 6, null);
    }

    public RecordWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public RecordWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FF7D39"));

        this.barSpacing = AppUtils.Companion.dpToPx2(context, 3.0F);
        this.barWidth = 4 * getResources().getDisplayMetrics().density;
        this.highlightIndex = -1;
        this.speed = 0.0005D;
    }

    /**
     * Bit 2 of mask replaces attrs with null and bit 4 replaces defStyleAttr with 0, so the
     * shorter constructors pass 6 or 4 to get those defaults.
     */
    public RecordWaveView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final int getAmplitude() {
        RecordWaveView.AmplitudeSource listener = this.ampListener;
        // Without a listener the amplitude reads as 0, which lets the view settle into its idle
        // sweep.
        return listener != null ? listener.getValue() : 0;
    }

    public final void updateWave() {
        int amp = this.getAmplitude();
        int amplitude = amp > 7 ? 7 : amp;
        float targetLevel;
        float level;
        // The target is raised when a louder amplitude arrives mid-climb. It is also set when no
        // target is active and level is below the new amplitude; otherwise it keeps its value.
        if ((double) this.targetLevel == 0.0D || amplitude == 0 || (double) this.targetLevel >= amplitude) {
            if ((double) this.targetLevel == 0.0D && amplitude != 0) {
                level = this.level;
                targetLevel = (float) amplitude;
                if (level < targetLevel) {
                    this.targetLevel = targetLevel;
                }
            }
        } else {
            this.targetLevel = (float) amplitude;
        }

        level = this.level;
        targetLevel = (float) amplitude;
        // Once level has reached or passed the target, the target is cleared, which switches the
        // steps below from rising to settling.
        if ((double) level >= (double) this.targetLevel) {
            this.targetLevel = 0.0F;
        }

        // With no target, level falls by 0.1 per frame while it is above the amplitude, and never
        // goes below 0 when the amplitude is 0; otherwise it snaps to the amplitude. For example,
        // at amplitude 5 from level 0 it rises 0.3, 0.6 … to just above 5, then the target clears
        // and it steps back down by 0.1.
        if ((double) this.targetLevel == 0.0D) {
            if ((double) level != 0.0D && amplitude == 0) {
                this.level = level - 0.1F;
                this.speed = (double) this.level * 1.0E-4D + 5.0E-4D;
                if ((double) this.level < 0.0D) {
                    this.level = 0.0F;
                }
            } else if (targetLevel < level) {
                this.level = level - 0.1F;
            } else {
                this.level = targetLevel;
                if ((double) targetLevel >= 0.0D) {
                    this.speed = (double) this.level * 1.0E-4D + 5.0E-4D;
                }
            }
        } else {
            // While a target is active, level climbs 0.3 per frame, speed grows with it, and level
            // is capped at 7.
            if (level < this.targetLevel && (double) this.targetLevel != 0.0D) {
                this.level = level + 0.3F;
                this.speed = (double) this.level * 1.0E-4D + 5.0E-4D;
            }

            if (this.level > 7.0F) {
                this.level = 7.0F;
            }
        }

        // The view is idle only when level, amplitude and target are all 0. Then speed resets and
        // tick advances 0.3 per frame, so highlightIndex moves one bar about every 3–4 frames and
        // restarts at 0 after passing barCount. Any activity cancels the sweep with −1.
        if ((double) (this.levelHeight = this.level) == 0.0D && amplitude == 0 && (double) this.targetLevel == 0.0D) {
            this.speed = 5.0E-4D;
            this.highlightIndex = (int) (this.tick += 0.3F);
            if (this.highlightIndex > this.barCount) {
                this.tick = 0.0F;
                this.highlightIndex = 0;
            }

            this.levelHeight = 0.0F;
        } else {
            this.tick = 0.0F;
            this.highlightIndex = -1;
        }

        // Posting the next animation frame here keeps onDraw and updateWave cycling without an
        // external timer.
        this.phase += this.speed;
        this.postInvalidateOnAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Iterator iterator = RangesKt.until(0, this.barCount).iterator();

        while (true) {
            if (iterator.hasNext()) {
                int i = ((IntIterator) iterator).nextInt();
                // The absolute sine gives each bar a factor in 0..1 that depends on its position
                // and drifts as phase grows.
                double layoutYi = Math.abs(Math.sin(Math.toDegrees(this.phase + (double) this.startOffset + (double) (this.barSpacing * (float) i))));
                // The multiplier repeats every 9 bars as 1,2,3,4,5,4,3,2,0, from (i+1) % 9
                // mirrored past 5. It is scaled by levelHeight, so every bar collapses to its base
                // height when the level is 0.
                float barHeight = ((i + 1) % 9 > 5 ? 10 - (i + 1) % 9 : (i + 1) % 9) * this.levelHeight;
                int highlight = this.highlightIndex;
                float highlightY;

                // During the idle sweep, bars 0, 1, 2 and 3 positions from highlightIndex grow by
                // 0.8, 0.6, 0.4 and 0.2 of barWidth on each side; all other bars get nothing.
                if (highlight != -1) {
                    if (i == highlight) {
                        highlightY = this.barWidth * 0.8F;
                    } else if (highlight - 1 != i && highlight + 1 != i) {
                        if (highlight - 2 != i && highlight + 2 != i) {
                            if (highlight - 3 == i) {
                                highlightY = this.barWidth * 0.2F;
                            } else if (highlight + 3 == i) {
                                highlightY = this.barWidth * 0.2F;
                            } else {
                                highlightY = 0.0F;
                            }
                        } else {
                            highlightY = this.barWidth * 0.4F;
                        }
                    } else {
                        highlightY = this.barWidth * 0.6F;
                    }
                } else {
                    highlightY = 0.0F;
                }

                // Each bar is 2dp wide with 1dp corners and spans 4dp above and below the vertical
                // center at rest. It extends symmetrically by the wave and highlight amounts.
                canvas.drawRoundRect(
                        this.startOffset + (float) i * this.barSpacing,
                        (float) ((double)((float) this.getMeasuredHeight() / 2.0F - AppUtils.Companion.dpToPx2(this.getContext(), 4.0F)) - layoutYi * (double) barHeight - (double) highlightY),
                        this.startOffset + (float) i * this.barSpacing + AppUtils.Companion.dpToPx2(this.getContext(), 2.0F),
                        (float) ((double)((float) this.getMeasuredHeight() / 2.0F + AppUtils.Companion.dpToPx2(this.getContext(), 4.0F)) + layoutYi * (double) barHeight + (double) highlightY),
                        AppUtils.Companion.dpToPx2(this.getContext(), 1.0F),
                        AppUtils.Companion.dpToPx2(this.getContext(), 1.0F),
                        paint
                );
                continue;
            }
            break;
        }

        this.updateWave();
    }

    public final void setAmpListener(RecordWaveView.AmplitudeSource listener) {
        this.ampListener = listener;
    }

    /**
     * Polled once per frame through getAmplitude; values above 7 count as 7.
     */
    public interface AmplitudeSource {
        int getValue();
    }
}
