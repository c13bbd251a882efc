/*
 * Shows one photo whose path comes in as the "order.photo.file.path" extra, and reports back what
 * the user did with it. The outcome is kept in the static fields mEditState and mInFilePath, which
 * onCreate resets each time. onActivityResult handles a retake with request code 1: it swaps in
 * the new bitmap from photoUri and marks the state REPHOTOGRAPH. Pressing back hands the current
 * state and the original path to the caller through returnResult, then finishes.
 */
package com.galmelio.carwash.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.AppConstant;

public class PhotoViewerActivity extends BaseActivity
{
	public static AppConstant.PhotoState	mEditState = AppConstant.PhotoState.NORMAL;

	public static String mInFilePath = "";
	private TextView rephotographButton;
	private TextView deleteButton;
	Uri photoUri;
	private final int requestCode = 1;
	
	private ImageView photoView = null;
	private Bitmap bitmap = null;
	
	private void setupTitleBar()
	{
		TextView hTitleTV = (TextView)findViewById(R.id.base_title_name);
		hTitleTV.setText(getString(R.string.photo_viewer_title));
		findViewById(R.id.base_title_back).setOnClickListener(new PhotoViewerDoneClickListener(this));
		findViewById(R.id.base_text_back).setOnClickListener(new PhotoViewerCloseClickListener(this));
		findViewById(R.id.base_title_confirm).setVisibility(View.GONE);
	}
	
	/**
	 * NORMAL, REPHOTOGRAPH and DELETE all set RESULT_OK with the state and path. Any other value
	 * sets no result, so the caller receives the default RESULT_CANCELED.
	 */
	final void returnResult(AppConstant.PhotoState prValue)
	{
		Intent resultIntent = new Intent();
		resultIntent.putExtra("order.photo.edit.state", prValue);
		resultIntent.putExtra("order.photo.file.path", mInFilePath);
		if (prValue == AppConstant.PhotoState.REPHOTOGRAPH )
		{
			setResult(RESULT_OK, resultIntent);
		} 
		else if (prValue == AppConstant.PhotoState.DELETE)
		{
			setResult(RESULT_OK, resultIntent);
		}
		else if (prValue == AppConstant.PhotoState.NORMAL)
		{
			setResult(RESULT_OK, resultIntent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode && resultCode == RESULT_OK)
		{
			// Acts only when a capture URI with a non-empty path exists. The state becomes
			// REPHOTOGRAPH even if decoding the new file later fails.
			if (photoUri != null && !photoUri.getPath().equalsIgnoreCase("")) {
				mEditState = AppConstant.PhotoState.REPHOTOGRAPH;
				
				// The view is cleared before the old bitmap is recycled, so it never draws a
				// recycled bitmap.
				photoView.setImageBitmap(null);
				if (bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
					System.gc();
				}
				
				// A thrown exception is caught and printed. If decodeFile returns null instead,
				// the view simply shows nothing.
				try {
					bitmap = BitmapFactory.decodeFile(photoUri.getPath());
					photoView.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		returnResult(mEditState);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_viewer_activity);
		// Resets the static state so a previous viewing cannot leak its state or path into this
		// result.
		mEditState = AppConstant.PhotoState.NORMAL;
		mInFilePath = "";
		setupTitleBar();
		photoView = (ImageView) findViewById(R.id.photo_viewer_pic);
		rephotographButton = (TextView)findViewById(R.id.photo_viewer_rephotograph);
		rephotographButton.setOnClickListener(new PhotoViewerRephotographClickListener(this));
		
		deleteButton = (TextView)findViewById(R.id.photo_viewer_delete);
		deleteButton.setOnClickListener(new PhotoViewerDeleteClickListener(this));
		mInFilePath = getIntent().getStringExtra("order.photo.file.path");
		
		if (mInFilePath != null && !mInFilePath.equalsIgnoreCase(""))
		{
			bitmap = BitmapFactory.decodeFile(mInFilePath);
			photoView.setImageBitmap(bitmap);
		}
		else
		{
			// Without a path there is nothing to show. The activity closes before any result is
			// set.
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The bitmap is recycled after the view teardown in super.onDestroy, and the null check
		// also covers a photo that was never decoded.
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
			System.gc();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
}
