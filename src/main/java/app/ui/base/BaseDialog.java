/*
 * Base for dialogs whose subclass supplies a layout id and an initView hook. onCreate removes the
 * title, sets the layout as content and then calls initView, so views from that layout exist when
 * initView runs. setFullScreenWidth and setBottomFullWidth widen the window to the screen width,
 * and the second also docks it at the bottom.
 */
package app.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public abstract class BaseDialog extends Dialog {

	public View.OnClickListener clickListener;

	public BaseDialog(@NonNull Context context) {
		super(context);
	}

	public BaseDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	public final View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setFullScreenWidth() {
		Window window = this.getWindow();
		if (window != null) {
			// A ColorDrawable of color 0 is fully transparent, so the window's default background
			// stops showing around the layout.
			window.setBackgroundDrawable(new ColorDrawable(0));
		}
		WindowManager wm = this.getWindow() == null ? null : this.getWindow().getWindowManager();
		Display d = wm == null ? null : wm.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = this.getWindow() == null ? null : this.getWindow().getAttributes();
		if (lp != null) {
			lp.width = d == null ? null : d.getWidth();
		}
		Window window2 = this.getWindow();
		if (window2 != null) {
			window2.setAttributes(lp);
		}
	}

	public void setBottomFullWidth() {
		WindowManager.LayoutParams lp = this.getWindow() == null ? null : this.getWindow().getAttributes();
		if (lp != null) {
			lp.gravity = Gravity.BOTTOM;
		}
		if (lp != null) {
			// This width comes from the resource display metrics, in pixels, rather than from the
			// Display object.
			lp.width = this.getContext().getResources().getDisplayMetrics().widthPixels;
		}
		Window window = this.getWindow();
		if (window != null) {
			window.setAttributes(lp);
		}
	}

	public abstract void initView();

	public abstract int getLayoutId();

	public BaseDialog setOnClickListener2(View.OnClickListener onClickListener) {
		clickListener = onClickListener;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; the platform throws once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(this.getLayoutId());
		this.initView();
	}
}
