package app.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;

/**
 * Subclasses supply the layout and three setup hooks. The root view is inflated once and reused,
 * so the hooks run only after the first onCreateView.
 */
public abstract class BaseFragment extends Fragment {

	public abstract int getLayoutId();

	public abstract void initViews();

	public abstract void initData();

	public abstract void initListeners();

	public View rootView;

	/** The same root view, under the name that the pages' Kotlin code reads. */
	public View mView;

	public final View getRootView() {
		return rootView;
	}

	public Map<Integer, View> viewCache = new LinkedHashMap<>();

	public void clearViews() {
		viewCache.clear();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// On a repeat call the cached root is returned. removeAllViews empties its old parent so
		// that parent no longer holds the root.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
		} else {
			// Inflated with a null parent, so the root is not attached here and the fragment
			// container attaches it.
			rootView = inflater.inflate(getLayoutId(), null);
			mView = rootView;
			firstView = true;
		}
		return rootView;
	}

	private boolean firstView;

	/** The hooks run here, once the root is the fragment's view, so they can reach it by requireView(). */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (firstView) {
			firstView = false;
			initViews();
			initData();
			initListeners();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the id cache is emptied. rootView stays set, so the next onCreateView reuses it
		// without rerunning the init hooks.
		clearViews();
	}

	@SuppressLint("ShowToast")
	public final void showToast(String msg) {
		// Any failure, such as a detached fragment with no context, is swallowed and no toast
		// appears.
		try {
			if (!TextUtils.isEmpty(msg)) {
				Toast toast = new Toast(this.getContext().getApplicationContext());
				View v = LayoutInflater.from(this.getActivity()).inflate(R.layout.layout_sb_toast, null);
				TextView tvToast = (TextView) v.findViewById(R.id.tvToast);
				tvToast.setText(msg);
				toast.setView(v);
				toast.show();
			}
		} catch (Exception e) {
		}
	}
}
