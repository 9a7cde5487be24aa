/*
 * Shows a video thumbnail fetched in the background by OnlineImage, clearing the previous picture
 * before each load so a reused view doesn't keep it while the new one arrives.
 */
package com.dorvotor.sats.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvotor.sats.login.OnlineImage;

/**
 * Shows the thumbnail of a class video, loaded (and cached under a name made from the url) by
 * OnlineImage. An empty url, or one that fails to load, leaves the view blank.
 */
public class VideoImageView extends ImageView {

	public VideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(String url) {
		// Cleared before the url check, so an empty url also leaves the view empty.
		setImageDrawable(null);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The file name comes from the url's hashCode, so the same url always gives the same name;
		// a negative hash only adds a minus sign.
		OnlineImage image = new OnlineImage(url, "video" + url.hashCode() + ".jpg");
		image.setOnImageReadyListener(new OnlineImage.OnImageReadyListener() {
			@Override
			public void onReady(Bitmap bitmap, LoadType loadType) {
				setImageBitmap(bitmap);
			}

			// A failed load leaves the view empty, as cleared above.
			@Override
			public void onFail() {
			}
		});
		image.execute();
	}
}
