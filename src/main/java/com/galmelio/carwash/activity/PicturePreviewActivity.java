package com.galmelio.carwash.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galmelio.carwash.BaseApplication;
import com.galmelio.carwash.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the picture at the "url" extra, fitted to the screen. The picture is kept in the work
 * directory, so a second opening reads it from there.
 */
public class PicturePreviewActivity extends BaseActivity {
	ImageView imageView;
	Context context;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		setContentView(imageView);
		gestureDetector = new GestureDetector(this, new PicturePreviewFlingListener(this));

		DisplayMetrics dm = getResources().getDisplayMetrics();
		new PicturePreviewLoadTask(this, this, getIntent().getStringExtra("url"), dm.widthPixels,
				dm.heightPixels).execute();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/** The screen holds the one picture it was opened with: there is no earlier one. */
	void showPrevious() {
	}

	/** The screen holds the one picture it was opened with: there is no later one. */
	void showNext() {
	}

	/**
	 * The saved copy when there is one, else the picture downloaded from url; null when neither
	 * can be read.
	 */
	Bitmap getBitMapFromUrl(String url) {
		File local = new File(getLocalPath(url));
		if (local.exists()) {
			return BitmapFactory.decodeFile(local.getPath());
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	static void savePhotoToSDCard(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Scaled to fit within width by height, keeping its proportions. */
	static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	static String getLocalPath(String url) {
		return AppUtils.getWorkDir(BaseApplication.getAppContext()) + "preview_"
				+ Integer.toHexString(url.hashCode()) + ".jpg";
	}
}
