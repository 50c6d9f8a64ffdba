/*
 * Loads a user's avatar into an ImageView through Universal Image Loader, building the image URL
 * from the user id.
 */
package com.torrovel.sutils;

import android.content.Context;
import android.widget.ImageView;

import com.torrovel.Applica;
import com.torrovel.configs.API;

import com.nostra13.universalimageloader.core.ImageLoader;

public class UserUtils {
	public static void getUserImg(Context context, ImageView iv) {
		if (context == null || iv == null)
			return;
		// Runs only when the application object is Applica; an empty login id means logged out, so
		// nothing is loaded.
		if (context.getApplicationContext() instanceof Applica) {
			Applica application = (Applica) context.getApplicationContext();
			if ("".equals(application.getLoginUserId())) {// 未登录状态
				return;
			}
			getUserImg(iv, application.getLoginUserId());
		}
	}

	public static void getUserImg(ImageView iv, String userId) {
		if (iv == null)
			return;
		if (userId == null || "".equals(userId)) {
			return;
		}
		// Errors while building the URL or starting the load are swallowed, leaving the view
		// unchanged.
		try {
			API.getUserHeader getUserHeader = new API.getUserHeader(null);
			String url = getUserHeader.getUrl(userId);
			if (iv != null)
				ImageLoader.getInstance().displayImage(url, iv);
		} catch (Exception e) {}
	}
}
