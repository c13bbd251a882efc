/*
 * Popup offering to open the camera, choose from the gallery, or cancel, with each choice handled
 * by its own listener class. A touch that none of these views takes reaches onTouchEvent and
 * closes the popup.
 */
package com.galmelio.carwash.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.eldanex.god.R;

/**
 * 点击车况照片弹出 按钮《打开相机》、《选择照片》
 *
 */
public class CarPhotoPopupWindowActivity extends BaseActivity {

	/**
	 * Intent key and its two values for telling which photo source was chosen.
	 */
	public static final String OPERATION_KEY = "operation_key";
  public static final int OPERATION_OPEN_CAMERA = 1;
  public static final int OPERATION_SELECT_FROM_GALLERY = 2;

  private View openCameraView = null;
	private View selectGalleryView = null;
	private View cancelView = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.popup_window_for_photo);

      openCameraView = findViewById(R.id.tv_open_camera);
      selectGalleryView = findViewById(R.id.tv_select_from_gallery);
      cancelView = findViewById(R.id.popup_window_for_photo_cancel);
      bindClicks();
  }

  private void bindClicks() {
    openCameraView.setOnClickListener(new CarPhotoPopupOkClickListener(this));
    selectGalleryView.setOnClickListener(new CarPhotoConfirmListener(this));
    cancelView.setOnClickListener(new CarPhotoCancelListener(this));
  }

  /**
   * Only touches not consumed by a child view arrive here, so taps on the options still reach
   * their listeners.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
      finish();// 点击任何地方消失
      return true;
  }
}
