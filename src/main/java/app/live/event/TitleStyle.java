/*
 * Holds an index, a float scale and optional title and subtitle strings; none of them is
 * validated.
 */
package app.live.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TitleStyle {
    public final float scale;
    public final String title;
    public final String subtitle;
    public final int index;

    public TitleStyle(int index, float scale, String title, String subtitle) {
        this.index = index;
        this.scale = scale;
        this.title = title;
        this.subtitle = subtitle;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public TitleStyle(int index, float scale, String title, String subtitle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 2, 4 and 8 default scale to 0.0f and title and subtitle to null, while index has no
        // default; mask 14 with index 1 gives (1, 0.0f, null, null).
        this(index, (mask & 2) != 0 ? 0.0f : scale, (mask & 4) != 0 ? null : title, (mask & 8) != 0 ? null : subtitle);
    }

    public final float getScale() {
        return this.scale;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getIndex() {
        return this.index;
    }
}
