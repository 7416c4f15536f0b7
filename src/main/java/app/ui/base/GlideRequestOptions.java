/*
 * Final subclass of RequestOptions whose every override calls the superclass method with the same
 * arguments and casts the result to GlideRequestOptions, so option chains keep this type. It
 * declares no fields and no constructor, so instances come from the default no-argument
 * constructor, as in GlideRequestManager.z. Each cast succeeds only when the superclass returns an
 * instance of this class, and throws ClassCastException otherwise.
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import d.b.a.r.a_2;
import d.b.a.r.RequestOptions;

/**
 * The type Glide request options.
 *
 * @see RequestOptions
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {


	@SuppressLint("CheckResult")
	@NonNull
	@Override
	public GlideRequestOptions a(@NonNull a_2<?> options) {
		// Accepts options of any a_2 subtype; GlideRequestManager.z calls this on a new instance
		// to wrap a plain RequestOptions.
		return (GlideRequestOptions) super.a(options);
	}

	@NonNull
	@Override
	public GlideRequestOptions b() {
		return (GlideRequestOptions) super.b();
	}

	@NonNull
	@Override
	public GlideRequestOptions c() {
		return (GlideRequestOptions) super.c();
	}

	@NonNull
	@Override
	public GlideRequestOptions clone() {
		// Covariant clone: callers receive a GlideRequestOptions without casting.
		return (GlideRequestOptions) super.clone();
	}

	@NonNull
	@Override
	public GlideRequestOptions e(@NonNull Class<?> resourceClass) {
		return (GlideRequestOptions) super.e(resourceClass);
	}

	@NonNull
	@Override
	public GlideRequestOptions f(@NonNull d.b.a.n.j.h_2 strategy) {
		return (GlideRequestOptions) super.f(strategy);
	}

	@NonNull
	@Override
	public GlideRequestOptions g(@NonNull DownsampleStrategy strategy) {
		return (GlideRequestOptions) super.g(strategy);
	}

	@NonNull
	@Override
	public GlideRequestOptions h(@DrawableRes int resourceId) {
		return (GlideRequestOptions) super.h(resourceId);
	}

	@NonNull
	@Override
	public GlideRequestOptions L() {
		return (GlideRequestOptions) super.L();
	}

	@NonNull
	@Override
	public GlideRequestOptions M() {
		return (GlideRequestOptions) super.M();
	}

	@NonNull
	@Override
	public GlideRequestOptions N() {
		return (GlideRequestOptions) super.N();
	}

	@NonNull
	@Override
	public GlideRequestOptions O() {
		return (GlideRequestOptions) super.O();
	}

	@NonNull
	@Override
	public GlideRequestOptions R(int errorId) {
		return (GlideRequestOptions) super.R(errorId);
	}

	@NonNull
	@Override
	public GlideRequestOptions T(int width, int height) {
		// Width and height are passed through in that order and are not checked here.
		return (GlideRequestOptions) super.T(width, height);
	}

	@NonNull
	@Override
	public GlideRequestOptions X(int placeholderId) {
		return (GlideRequestOptions) super.X(placeholderId);
	}

	@NonNull
	@Override
	public GlideRequestOptions f0(@NonNull Priority priority) {
		return (GlideRequestOptions) super.f0(priority);
	}

	@NonNull
	@Override
	public <Y> GlideRequestOptions C0(@NonNull d.b.a.n.d_2<Y> option, @NonNull Y value) {
		// Y binds the value to the option's type, so mismatched pairs are rejected at compile
		// time.
		return (GlideRequestOptions) super.C0(option, value);
	}

	@NonNull
	@Override
	public GlideRequestOptions G0(@NonNull d.b.a.n.c_2 key) {
		return (GlideRequestOptions) super.G0(key);
	}

	@NonNull
	@Override
	public GlideRequestOptions I0(float sizeMultiplier) {
		return (GlideRequestOptions) super.I0(sizeMultiplier);
	}

	@NonNull
	@Override
	public GlideRequestOptions J0(boolean skipMemoryCache) {
		return (GlideRequestOptions) super.J0(skipMemoryCache);
	}

	@NonNull
	@Override
	public GlideRequestOptions K0(@NonNull d.b.a.n.h_2<Bitmap> transformation) {
		// Only transformations typed on Bitmap are accepted.
		return (GlideRequestOptions) super.K0(transformation);
	}

	@NonNull
	@Override
	public GlideRequestOptions O0(boolean isTransformationRequired) {
		return (GlideRequestOptions) super.O0(isTransformationRequired);
	}
}
