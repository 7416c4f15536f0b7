/*
 * Builds one bottom-bar tab in code: a 36×28 dp frame holding a 24 dp icon in its centre and a
 * count flag pinned to its top-right corner, with the label below the frame. The state setters and
 * select/unselect only store icons, colours and the selected flag, then call show(), which
 * repaints from whatever is stored. So they may be called in any order and repeated. Taps on the
 * flag reach the registered listener.
 */
package org.ixtetia.livePlay.widget.actionTabar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the bottom bar (ActionBarView): an icon over a label, and a red count flag on the
 * icon's corner. The normal state shows the normal icon and colour; select() shows the selected
 * ones. A tap on the flag goes to the OnButtonClickListener.
 */
public class CustomSelector extends LinearLayout {

	public interface OnButtonClickListener {
		void onButtonClick(View flag);
	}

	private final ImageView icon;
	private final TextView label;
	private final TextView flag;
	private int normalIcon;
	private int normalColor = Color.parseColor("#9A9A9A");
	private int selectedIcon;
	private int selectedColor = Color.BLACK;
	private boolean selected;
	private OnButtonClickListener buttonClickListener;

	public CustomSelector(Context context) {
		this(context, null);
	}

	public CustomSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// One dp in whole pixels: the int cast truncates, so at density 3 it is 3 and 24 * dp
		// gives 72 px.
		int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		FrameLayout box = new FrameLayout(context);
		icon = new ImageView(context);
		box.addView(icon, new FrameLayout.LayoutParams(24 * dp, 24 * dp, Gravity.CENTER));
		flag = new TextView(context);
		flag.setTextColor(Color.WHITE);
		flag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		flag.setGravity(Gravity.CENTER);
		GradientDrawable dot = new GradientDrawable();
		dot.setColor(Color.parseColor("#FF433B"));
		// A radius of half the 16 dp height rounds the ends fully, and the 16 dp minimum width
		// keeps a one-digit count a circle.
		dot.setCornerRadius(8 * dp);
		flag.setBackground(dot);
		flag.setMinWidth(16 * dp);
		flag.setVisibility(GONE);
		flag.setOnClickListener(v -> {
			// The listener receives this whole tab view, not the flag TextView; with no listener
			// set the tap does nothing.
			if (buttonClickListener != null) buttonClickListener.onButtonClick(this);
		});
		box.addView(flag, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 16 * dp, Gravity.END | Gravity.TOP));
		addView(box, new LayoutParams(36 * dp, 28 * dp));
		label = new TextView(context);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** textColor 0 keeps the default grey. */
	public void setNormalState(int iconRes, String text, int textColor) {
		normalIcon = iconRes;
		if (textColor != 0) normalColor = textColor;
		label.setText(text);
		show();
	}

	public void setSelectedState(int iconRes, int textColor) {
		selectedIcon = iconRes;
		// Unlike the normal colour, 0 is stored as given here, not treated as "keep the default".
		selectedColor = textColor;
		show();
	}

	public void select() {
		selected = true;
		show();
	}

	public void unselect() {
		selected = false;
		show();
	}

	/** Shows count on the flag; 0 or less hides it, more than 99 shows "99+". */
	public void setButtonFlag(int count) {
		flag.setVisibility(count > 0 ? VISIBLE : GONE);
		// The text is set even when the flag is hidden; for example 150 shows "99+", 7 shows "7",
		// and 0 hides it.
		flag.setText(count > 99 ? "99+" : String.valueOf(count));
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		buttonClickListener = listener;
	}

	private void show() {
		// When selected but no selected icon was set (0), the normal icon shows; if that is 0 too,
		// the image is left as it was.
		int res = selected && selectedIcon != 0 ? selectedIcon : normalIcon;
		if (res != 0) icon.setImageResource(res);
		label.setTextColor(selected ? selectedColor : normalColor);
	}
}
