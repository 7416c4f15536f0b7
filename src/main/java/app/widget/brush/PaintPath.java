/*
 * Holds copies of a Paint and a Path, so later changes to the caller's objects do not alter a
 * recorded stroke.
 */
package app.widget.brush;

import android.graphics.Paint;
import android.graphics.Path;

public class PaintPath {

    public final Paint paint;
    public final Path path;

    public PaintPath(Path path, Paint paint) {
        this.paint = new Paint(paint);
        this.path = new Path(path);
    }

    public Paint getPaint() {
        return this.paint;
    }

    public Path getPath() {
        return this.path;
    }
}
