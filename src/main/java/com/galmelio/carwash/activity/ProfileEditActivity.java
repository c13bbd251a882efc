/*
 * Edits one profile field (car plate, customer name or car colour), chosen by the int extra
 * edit_type and prefilled from old_content. The new text goes back to the caller. onCreate sets
 * the title and hint for the chosen type, and the confirm listener calls submitEdit. submitEdit
 * hides the keyboard, rejects empty input, and normalises and checks plates. It then returns
 * RESULT_OK with edit_type and the value under that field's key.
 */
package com.galmelio.carwash.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.utils.ToastUtils;

public class ProfileEditActivity extends BaseActivity {
		
	public static final String EDIT_TYPE_KEY =  "edit_type";
	public static final String EDIT_OLD_CONTENT = "old_content";
	
	
	/**
	 * These values are what callers pass as edit_type, and submitEdit echoes the type back in its
	 * result.
	 */
	public static final int EDIT_TYPE_CAR_PLATE = 1;
	public static final int EDIT_TYPE_CUSTOMER_NAME = 2;
	public static final int EDIT_TYPE_CAR_COLOR = 3;

	
	/**
	 * Result keys: each type puts its text under its own key.
	 */
	public static final String EDIT_TYPE_CAR_PLATE_KEY = "car_plate";
	public static final String EDIT_TYPE_CUSTOMER_NAME_KEY = "customer_name";
	public static final String EDIT_TYPE_CAR_COLOR_KEY = "car_color";
	
	private int editType;
	
	
	private View backButton 			= null;
	private View confirmButton 			= null;
	private EditText editor 			= null;
	private TextView titleText			= null;
	
	public ProfileEditActivity() {
		super("ProfileEditActivity");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.profile_edit_activity);
		
		backButton = findViewById(R.id.car_profile_edit_back);
		confirmButton = findViewById(R.id.iv_profile_edit_confirm);
		editor = (EditText) findViewById(R.id.profile_editor);
		titleText = (TextView) findViewById(R.id.tv_profile_edit_title);
		
		String content = null;
		
		Intent intent = this.getIntent();
		if(intent != null) {
			// -1 is the default when edit_type is absent.
			editType = intent.getIntExtra(EDIT_TYPE_KEY, -1);
			if(editType == -1) {
				finish();
			}
		}
		
		content = intent.getStringExtra(EDIT_OLD_CONTENT);
		
		
		editor.setText(content);
		Editable edit = editor.getEditableText(); 
		// Places the cursor at the end of the prefilled text.
		editor.setSelection(edit.length());
		
		// For any other type, the layout's own title and hint are left in place.
		switch (editType) {
		case EDIT_TYPE_CAR_PLATE:
			titleText.setText(R.string.car_profile_car_plate);
			editor.setHint(R.string.car_profile_car_plate_hint);
			break;
		case EDIT_TYPE_CUSTOMER_NAME:
			titleText.setText(R.string.car_profile_customer_name);
			editor.setHint(R.string.car_profile_customer_name_hint);
			break;
		// Falls through to default, which only breaks.
		case EDIT_TYPE_CAR_COLOR:
			titleText.setText(R.string.car_profile_color);
			editor.setHint(R.string.car_profile_color_hint);
		default:
			break;
		}
		
		bindClickListeners();
	}
	
	
	private void bindClickListeners() {
		
		backButton.setOnClickListener(new ProfileBackClickListener(this));
		
		confirmButton.setOnClickListener(new ProfileConfirmClickListener(this));
	}

	/**
	 * Requires at least five characters after trimming; null fails.
	 */
	private boolean isPlateValid(String plate){
		return (plate != null && (plate.trim().length() >= 5));
	}
	
	final void submitEdit() {
		
		// The keyboard is hidden before validation, so it also closes when the input is rejected.
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editor.getWindowToken(), 0);
		
		String editContent = "";
		
		if(editor != null) {
			Editable editable = editor.getText();
			
			if(editable != null) {
				editContent = editable.toString();
			}
			
			// Only a fully empty string is rejected here; whitespace alone passes this check, and
			// a name of "  " is returned as it is.
			if(editContent == null || editContent.equalsIgnoreCase("")){
				ToastUtils.show(getApplicationContext(), R.string.car_profile_edit_empty);
				return;
			}
		}	
		
		Intent resultIntent = new Intent();
		resultIntent.putExtra(EDIT_TYPE_KEY, editType);
		
		switch (editType) {
		case EDIT_TYPE_CAR_PLATE:
			// Upper-cases the plate and strips spaces, CR, LF and tabs: "ab 123\n" becomes
			// "AB123", which has five characters and passes. Input of only blanks becomes "" and
			// fails.
			editContent = editContent.toUpperCase().replace(" ", "").replace("\r", "").replace("\n", "").replace("\t", "");
			if (isPlateValid(editContent)){
			resultIntent.putExtra(EDIT_TYPE_CAR_PLATE_KEY, editContent);
			}else{
				ToastUtils.show(getApplicationContext(), R.string.car_profile_car_plate_error);
				return;
			}
			break;
		case EDIT_TYPE_CUSTOMER_NAME:
			resultIntent.putExtra(EDIT_TYPE_CUSTOMER_NAME_KEY, editContent);
			break;
		case EDIT_TYPE_CAR_COLOR:
			resultIntent.putExtra(EDIT_TYPE_CAR_COLOR_KEY, editContent);
		default:
			break;
		}
		
		// For any other type, the result holds only edit_type.
		setResult(RESULT_OK, resultIntent);
		
		finish();
	}
}
