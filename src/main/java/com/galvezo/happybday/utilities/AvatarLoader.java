/*
 * Loads avatar images into image views through GlideApp. Account avatars are fetched from the
 * backend base URL, read from the "happybday.backend" system property with a fixed default, and
 * carry the stored auth cookie as a header. Profile pictures come from a public picture URL for
 * the given id, with a placeholder resource shown until it arrives. The cookie is read once at
 * construction and can be replaced later through setCookie.
 */
package com.galvezo.happybday.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.GlideApp;
import com.galvezo.happybday.providers.AuthCookieStore;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

public class AvatarLoader {

	private final Context context;
	/**
	 * Read each time loadAvatar runs, so a value set through setCookie applies to every later
	 * avatar load.
	 */
	private String cookie;

	AvatarLoader(Context context, AuthCookieStore authCookieStore) {
		this.context = context;
		this.cookie = authCookieStore.getAuthCookie();
	}

	public void loadAvatar(String avatarId, AvatarImageView imageView) {
		String url = String.format(
				"%shappybday/account/image?id=%s", System.getProperty("happybday.backend", "https://backend.example/"), avatarId);

		LazyHeaders.Builder builder = new LazyHeaders.Builder();
		// When the cookie is null or empty, no Cookie header is added and the request goes out
		// without credentials.
		if (!TextUtils.isEmpty(cookie)) {
			builder.addHeader("Cookie", cookie);
		}

		GlideUrl glideUrl = new GlideUrl(url, builder.build());
		GlideApp.with(context)
				.load(glideUrl)
				.into(imageView);
	}

	public void loadFacebookPicture(String id,
									ImageView imageView,
									int placeholderId) {
		String url = String.format("https://graph.facebook.com/%s/picture?width=500&height=500", id);
		GlideApp.with(context)
				.load(url)
				.placeholder(placeholderId)
				.into(imageView);
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
}
