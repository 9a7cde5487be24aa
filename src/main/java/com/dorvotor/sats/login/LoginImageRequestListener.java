/*
 * Decodes a downloaded image stream into a bitmap, writes a JPEG copy to the app cache directory
 * and shows the bitmap in the ImageView passed to the constructor. With the Drawable constructor,
 * success only replaces this listener's own drawable field. Failure and onPreRequest do nothing.
 */
package com.dorvotor.sats.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LoginImageRequestListener implements SatsRequestListener<InputStream> {

	ImageView imageView;
	Drawable drawable;

	public LoginImageRequestListener() {
	}

	public LoginImageRequestListener(ImageView im) {
		imageView = im;
	}

	public LoginImageRequestListener(Drawable d) {
		drawable = d;
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
	}

	/**
	 * Compresses at JPEG quality 100 and writes to the fixed name userprofileimage.jpg,
	 * overwriting any earlier copy. Returns the file path, or an empty string if any step throws.
	 */
	private String cacheImage(Bitmap bmp) {
		String image = "";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

			File dir = new File("" + SatsApplication.get().getBaseContext().getCacheDir());
			dir.mkdirs();
			File f = null;
			String filename = "userprofileimage.jpg";
			image = dir + File.separator + filename;
			f = new File(image);
			f.createNewFile();

			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (Exception e) {
			e.printStackTrace();
			image = "";
		}

		return image;
	}

	@SuppressWarnings("deprecation")
    @Override
	public void onRequestSuccess(InputStream result) {
		// A stream that is not a decodable image yields a null bitmap; cacheImage then catches the
		// resulting exception, and the ImageView is set to no image.
		Bitmap bitmap = BitmapFactory.decodeStream(result);
		cacheImage(bitmap);
		if(imageView != null) {
			imageView.setImageBitmap(bitmap);
			SATSLog.d("LoginImageRequestListener", "setting bitmap to " + imageView.getId());
		}

		if(drawable != null) {
			drawable = new BitmapDrawable(SatsApplication.get().getResources(), bitmap);
		}

	}

	@Override
	public void onPreRequest() {

	}
}
