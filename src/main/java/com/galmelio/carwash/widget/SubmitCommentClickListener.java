/*
 * Checks and submits a service comment from the CommentDialog. The three rating groups are mapped
 * through ratingValueFromId, and each rating plus non-empty text is required. A progress dialog is
 * then shown and a request starts with the photo paths under comment_pics, JSON from
 * buildCommentJson and the dialog as last argument. The soft keyboard is then hidden.
 */
package com.galmelio.carwash.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.utils.ToastUtils;

class SubmitCommentClickListener implements View.OnClickListener {
	SubmitCommentClickListener(CommentDialog arg) {
		owner = arg;
	}

	@Override
  public void onClick(View view) {
    // A group with no button checked reports id -1 to ratingValueFromId.
    int quality = owner.ratingValueFromId(owner.qualityGroup.getCheckedRadioButtonId());
    int speed = owner.ratingValueFromId(owner.speedGroup.getCheckedRadioButtonId());
    int attitude = owner.ratingValueFromId(owner.attitudeGroup.getCheckedRadioButtonId());

    // A negative value from ratingValueFromId means nothing was chosen; the first unrated group gets a
    // toast and submission stops.
    if (quality < 0) {
      ToastUtils.show(owner.getContext(), "请选择服务质量评价");
    } else if (speed < 0) {
      ToastUtils.show(owner.getContext(), "请选择上门速度评价");
    } else if (attitude < 0) {
      ToastUtils.show(owner.getContext(), "请选择服务态度评价");
    } else {
      String content = owner.commentEdit.getText().toString();

      // TextUtils.isEmpty treats null and zero length as empty; text of only spaces still passes.
      if (TextUtils.isEmpty(content)) {
        ToastUtils.show(owner.getContext(), "请输入评论内容");
      } else {
        // Stored on the owner, which is also the last argument of the request below.
        owner.progressDialog = new CommonProgressDialog.Builder(owner.getContext())
                            .setMessage1("提交评论中...")
                            .show();

        new RequestManager().startRequest(owner.getContext(),
                                     32,
                                     1,
                                     "comment_pics",
                                     owner.photoPaths,
                                     owner.buildCommentJson(quality, speed, attitude, content),
                                     null, owner);

        // The keyboard is hidden only on this submit path; a failed check leaves it open.
        InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.commentEdit.getWindowToken(), 0);
      }
    }
  }

	final CommentDialog owner;
}
