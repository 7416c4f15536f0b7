/*
 * Subclass of RequestManager whose builder factory f creates GlideRequestBuilder instances from
 * the inherited fields d_4 and e, this manager and the requested resource class. The typed methods
 * k, l, m, o, s, t and u cast the superclass result to GlideRequestBuilder, which succeeds only if
 * that result comes from the overridden f. z makes sure the options it hands on are a
 * GlideRequestOptions.
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import d.b.a.RequestManager;
import d.b.a.o.q;
import d.b.a.r.RequestOptions;

import java.io.File;

/**
 * 返回 {@link GlideRequestBuilder} 的请求管理器。
 */
@SuppressWarnings("all")
public class GlideRequestManager extends RequestManager {

	public GlideRequestManager(@NonNull d.b.a.Glide glide, @NonNull d.b.a.o.l_2 lifecycle, @NonNull q treeNode, @NonNull Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@NonNull
	@SuppressLint("CheckResult")
	@Override
	public synchronized GlideRequestManager d(@NonNull RequestOptions requestOptions) {
		return (GlideRequestManager) super.d(requestOptions);
	}

	@SuppressWarnings("unchecked")
	@NonNull
	@Override
	public <ResourceType> GlideRequestBuilder<ResourceType> f(@NonNull Class<ResourceType> resourceType) {
		// The diamond infers ResourceType from the resourceType argument, so the builder's
		// transcode class matches the returned type.
		return new GlideRequestBuilder<>(d_4, this, resourceType, e);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<Bitmap> k() {
		return (GlideRequestBuilder<Bitmap>) super.k();
	}

	@NonNull
	@Override
	public GlideRequestBuilder<Drawable> l() {
		return (GlideRequestBuilder<Drawable>) super.l();
	}

	@NonNull
	@Override
	public GlideRequestBuilder<d.b.a.n.l.h.c_2> m() {
		return (GlideRequestBuilder<d.b.a.n.l.h.c_2>) super.m();
	}

	@NonNull
	@Override
	public GlideRequestBuilder<File> o() {
		return (GlideRequestBuilder<File>) super.o();
	}

	@NonNull
	@Override
	public GlideRequestBuilder<Drawable> s(@Nullable Uri uri) {
		return (GlideRequestBuilder<Drawable>) super.s(uri);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<Drawable> t(@Nullable @DrawableRes @RawRes Integer resourceId) {
		return (GlideRequestBuilder<Drawable>) super.t(resourceId);
	}

	@NonNull
	@Override
	public GlideRequestBuilder<Drawable> u(@Nullable String string) {
		return (GlideRequestBuilder<Drawable>) super.u(string);
	}

	// 非 GlideRequestOptions 时先包装成 GlideRequestOptions 再设置
	@Override
	public void z(@NonNull RequestOptions requestOptions) {
		// In the wrapping case super receives the value returned by a(...) on a fresh
		// GlideRequestOptions, never the original instance.
		super.z(!(requestOptions instanceof GlideRequestOptions) ? new GlideRequestOptions().a(requestOptions) : requestOptions);
	}
}
