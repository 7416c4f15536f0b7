/*
 * Keeps process-wide settings in public static fields: the application context, country type,
 * role, debug and chat-closed flags, a channel id, an access token and two CDN base URLs. Each
 * value has a static getter and a static setter that read or write its field directly, with no
 * locking. The context has no default, so setAppContext must run before getAppContext.
 * setAppContext and the String setters reject null through Intrinsics.checkNotNullParameter, which
 * throws, while the int and boolean setters store any value.
 */
package app.ui.base;

import android.content.Context;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * 全局配置
 */
public final class AppConfig {

	@NonNull
	public static Context appContext;

	@NonNull
	public static final Context getAppContext() {
		// If setAppContext was never called, Intrinsics.throwUninitializedPropertyAccessException
		// reports the uninitialized property and throws, so the null return is never reached.
		if (appContext != null) {
			return appContext;
		}
		Intrinsics.throwUninitializedPropertyAccessException("currentApplicationContext");
		return null;
	}

	@NonNull
	public static final String getChannelId() {
		return channelId;
	}

	@NonNull
	public static final String getAccessToken() {
		return accessToken;
	}

	@NonNull
	public static final String getCdnAsiaUrl() {
		return cdnAsiaUrl;
	}

	@NonNull
	public static final String getCdnUrl() {
		return cdnUrl;
	}

	/**
	 * Defaults are country type 1, role 4 and the live-room chat closed. Debug is off, and both ids
	 * start as empty strings.
	 */
	public static int countryType = 1;

	public static int role = 4;

	public static boolean debugEnabled;

	public static boolean chatClosed = true;

	public static String channelId = "";

	public static String accessToken = "";

	/**
	 * Both default base URLs end in a slash; the setters store replacements exactly as given, with
	 * no check on the trailing slash.
	 */
	public static String cdnAsiaUrl = "http://cdn-asia.example/";

	public static String cdnUrl = "http://cdn.example/";

	public static final int getCountryType() {
		return countryType;
	}

	public static final int getRole() {
		return role;
	}

	public static final boolean getDebugEnabled() {
		return debugEnabled;
	}

	public static final boolean getChatClosed() {
		return chatClosed;
	}

	public static final void setAppContext(@NonNull Context context) {
		Intrinsics.checkNotNullParameter(context, "<set-?>");
		appContext = context;
	}

	public static final void setCountryType(int value) {
		countryType = value;
	}

	public static final void setRole(int value) {
		role = value;
	}

	public static final void setDebugEnabled(boolean value) {
		debugEnabled = value;
	}

	public static final void setChatClosed(boolean value) {
		chatClosed = value;
	}

	/**
	 * An empty string passes the null check and is stored like any other value.
	 */
	public static final void setChannelId(@NonNull String value) {
		Intrinsics.checkNotNullParameter(value, "<set-?>");
		channelId = value;
	}

	public static final void setAccessToken(@NonNull String value) {
		Intrinsics.checkNotNullParameter(value, "<set-?>");
		accessToken = value;
	}

	public static final void setCdnAsiaUrl(@NonNull String value) {
		Intrinsics.checkNotNullParameter(value, "<set-?>");
		cdnAsiaUrl = value;
	}

	public static final void setCdnUrl(@NonNull String value) {
		Intrinsics.checkNotNullParameter(value, "<set-?>");
		cdnUrl = value;
	}
}
