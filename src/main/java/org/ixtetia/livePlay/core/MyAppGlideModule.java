/*
 * Makes Glide load each GlideUrl through one OkHttp client that has 30-second connect and read
 * timeouts and a RefererInterceptor, in place of Glide's default URL loader.
 */
package org.ixtetia.livePlay.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import app.http.RefererInterceptor;

import okhttp3.OkHttpClient;

public final class MyAppGlideModule extends AppGlideModule {

    /**
     * Returning false tells Glide not to scan the manifest for GlideModule entries, so only this
     * module configures it.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @java.lang.Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new RefererInterceptor())
                .build();

        // replace removes the existing GlideUrl-to-InputStream loaders, so every network image
        // request goes through this factory and its client.
        OkHttpUrlLoader.Factory fetcherFactory = new OkHttpUrlLoader.Factory(client);
        // 注册使用自定义OkHttpClient
        glide.getRegistry().replace(GlideUrl.class, InputStream.class, fetcherFactory);
    }
}
