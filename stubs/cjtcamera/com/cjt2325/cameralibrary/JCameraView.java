// Stand-in for the CJT camera view (com.cjt2325.cameralibrary.JCameraView; not served). A device
// stand-in: there is no camera here, so when it resumes it tells the error listener that it has
// no device, and it never captures. Its back (left) and right buttons call their listeners.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class JCameraView extends FrameLayout {
    private final TextView leftButton;
    private final TextView rightButton;
    private ErrorListener errorListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftButton = new TextView(context);
        leftButton.setText("Back");
        leftButton.setOnClickListener(v -> { if (leftClickListener != null) leftClickListener.onClick(); });
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        rightButton = new TextView(context);
        rightButton.setText("OK");
        rightButton.setOnClickListener(v -> { if (rightClickListener != null) rightClickListener.onClick(); });
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /** Where videos would be saved; with no camera nothing is recorded. */
    public void setSaveVideoPath(String path) { }
    /**
     * Ignored in this stub; the library sets the recording bit rate from it.
     */
    public void setMediaQuality(int quality) { }
    /**
     * Ignored in this stub; the library picks from it whether the button takes photos, records, or
     * both.
     */
    public void setFeatures(int state) { }
    /** With no camera nothing is ever captured or recorded, so the listener is never called. */
    public void setJCameraLisenter(JCameraListener listener) { }
    public void setErrorLisenter(ErrorListener listener) { errorListener = listener; }
    public void setLeftClickListener(ClickListener listener) { leftClickListener = listener; }
    public void setRightClickListener(ClickListener listener) { rightClickListener = listener; }

    /** Opens the camera: there is none, so the error listener hears it. */
    public void onResume() {
        if (errorListener != null) errorListener.onError();
    }

    public void onPause() {
    }
}
