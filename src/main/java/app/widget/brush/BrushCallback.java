/*
 * Receives the drawing view once it is ready, then a start and an end notice for each stroke.
 */
package app.widget.brush;

import org.ixtetia.livePlay.widget.canvasLayer.BrushDrawingView;

public interface BrushCallback {

    void onBrushViewReady(final BrushDrawingView view);

    // 笔划开始
    void onBrushStart();

    // 笔划结束
    void onBrushEnd();
}
