package com.galmelio.carwash.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * Shrinks the image file at path in place so that it fits maxWidth x maxHeight, keeping its
	 * aspect, and saves it as JPEG. An image that already fits is left as it is. Throws when the
	 * file is no readable image or cannot be written.
	 */
	public static void resizeImage(String path, int maxWidth, int maxHeight) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		if (width <= 0 || height <= 0) {
			throw new IOException("not an image: " + path);
		}
		if (width <= maxWidth && height <= maxHeight) {
			return;
		}

		float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
		int targetWidth = Math.max(1, Math.round(width * scale));
		int targetHeight = Math.max(1, Math.round(height * scale));

		// Decode at the largest power-of-two reduction that stays at least the target size.
		int sampleSize = 1;
		while (width / (sampleSize * 2) >= targetWidth && height / (sampleSize * 2) >= targetHeight) {
			sampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		Bitmap decoded = BitmapFactory.decodeFile(path, opts);
		if (decoded == null) {
			throw new IOException("cannot decode: " + path);
		}
		Bitmap scaled = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
		if (scaled != decoded) {
			decoded.recycle();
		}

		FileOutputStream out = new FileOutputStream(path);
		try {
			if (!scaled.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				throw new IOException("cannot write: " + path);
			}
		} finally {
			out.close();
			scaled.recycle();
		}
	}
}
