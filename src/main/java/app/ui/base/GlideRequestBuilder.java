/*
 * Subclass of RequestBuilder whose every override calls the superclass method with the same
 * arguments and casts the result to GlideRequestBuilder, so a chain of calls keeps this type and
 * its own overrides. None of the overrides adds logic before or after the super call. Each cast
 * succeeds only when the superclass returns an instance of this class, and throws
 * ClassCastException otherwise. GlideRequestManager.f creates instances through the constructor,
 * passing itself as the request manager.
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import d.b.a.Glide;
import d.b.a.RequestBuilder;
import d.b.a.RequestManager;
import d.b.a.r.a_2;

import java.io.File;

/**
 * The type Glide request builder.
 *
 * @param <TranscodeType> the type parameter
 * @see RequestBuilder
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

	/**
	 * Passes all four arguments to the superclass unchanged; transcodeClass must match
	 * TranscodeType, as its Class<TranscodeType> type enforces.
	 */
	public GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> f1(@Nullable File model) {
		return (GlideRequestBuilder<TranscodeType>) super.f1(model);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> g1(@Nullable Integer model) {
		return (GlideRequestBuilder<TranscodeType>) super.g1(model);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> h1(@Nullable Object model) {
		return (GlideRequestBuilder<TranscodeType>) super.h1(model);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> i1(@Nullable String model) {
		return (GlideRequestBuilder<TranscodeType>) super.i1(model);
	}

	@SuppressWarnings("CheckResult")
	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> L() {
		return (GlideRequestBuilder<TranscodeType>) super.L();
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> M() {
		return (GlideRequestBuilder<TranscodeType>) super.M();
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> N() {
		return (GlideRequestBuilder<TranscodeType>) super.N();
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> O() {
		return (GlideRequestBuilder<TranscodeType>) super.O();
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> R(int errorId) {
		// errorId here and placeholderId in X are plain ints without resource annotations, unlike
		// the @DrawableRes parameter of h.
		return (GlideRequestBuilder<TranscodeType>) super.R(errorId);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> T(int width, int height) {
		// Width and height go to the superclass in the given order, with no range check here.
		return (GlideRequestBuilder<TranscodeType>) super.T(width, height);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> X(int placeholderId) {
		return (GlideRequestBuilder<TranscodeType>) super.X(placeholderId);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> f0(@NonNull Priority priority) {
		return (GlideRequestBuilder<TranscodeType>) super.f0(priority);
	}

	/**
	 * The type variable Y ties the value to the option's type parameter, so a mismatched pair
	 * fails at compile time.
	 */
	@NonNull
	@Override
	public <Y> GlideRequestBuilder<TranscodeType> C0(@NonNull d.b.a.n.d_2<Y> option, @NonNull Y value) {
		return (GlideRequestBuilder<TranscodeType>) super.C0(option, value);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> G0(@NonNull d.b.a.n.c_2 signature) {
		return (GlideRequestBuilder<TranscodeType>) super.G0(signature);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> I0(float sizeMultiplier) {
		return (GlideRequestBuilder<TranscodeType>) super.I0(sizeMultiplier);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> J0(boolean skipMemoryCache) {
		return (GlideRequestBuilder<TranscodeType>) super.J0(skipMemoryCache);
	}

	@SuppressLint("CheckResult")
	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> K0(@NonNull d.b.a.n.h_2<Bitmap> transformation) {
		return (GlideRequestBuilder<TranscodeType>) super.K0(transformation);
	}

	/**
	 * Accepts transition options for any resource type paired with TranscodeType or a supertype of
	 * it, as the wildcard bounds allow.
	 */
	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> p1(@NonNull d.b.a.j_2<?, ? super TranscodeType> transitionOptions) {
		return (GlideRequestBuilder<TranscodeType>) super.p1(transitionOptions);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> O0(boolean isThumbnailBuilt) {
		return (GlideRequestBuilder<TranscodeType>) super.O0(isThumbnailBuilt);
	}

	/**
	 * P0 accepts a null listener while d1 below requires a non-null one; both listeners are typed
	 * to TranscodeType.
	 */
	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> P0(@Nullable d.b.a.r.g_2<TranscodeType> targetListener) {
		return (GlideRequestBuilder<TranscodeType>) super.P0(targetListener);
	}

	@SuppressLint("CheckResult")
	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> a(@NonNull a_2<?> requestOptions) {
		return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
	}

	/**
	 * Overrides clone with a covariant return type, so the caller gets a GlideRequestBuilder
	 * without casting at the call site.
	 */
	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> clone() {
		return (GlideRequestBuilder<TranscodeType>) super.clone();
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> e(@NonNull Class<?> transcodeClass) {
		return (GlideRequestBuilder<TranscodeType>) super.e(transcodeClass);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> f(@NonNull d.b.a.n.j.h_2 diskCacheStrategy) {
		return (GlideRequestBuilder<TranscodeType>) super.f(diskCacheStrategy);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> g(@NonNull DownsampleStrategy downsampleStrategy) {
		return (GlideRequestBuilder<TranscodeType>) super.g(downsampleStrategy);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> h(@DrawableRes int resourceId) {
		return (GlideRequestBuilder<TranscodeType>) super.h(resourceId);
	}

	/**
	 * Takes any RequestBuilder of the same TranscodeType as the thumbnail, not only a
	 * GlideRequestBuilder.
	 */
	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> V0(RequestBuilder<TranscodeType> thumbnailBuilder) {
		return (GlideRequestBuilder<TranscodeType>) super.V0(thumbnailBuilder);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> d1(@NonNull d.b.a.r.g_2<TranscodeType> targetListener) {
		return (GlideRequestBuilder<TranscodeType>) super.d1(targetListener);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<TranscodeType> e1(@Nullable Uri uri) {
		return (GlideRequestBuilder<TranscodeType>) super.e1(uri);
	}
}
