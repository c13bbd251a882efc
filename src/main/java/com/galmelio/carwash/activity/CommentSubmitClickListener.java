/*
 * Checks the order report's form and then posts it. The checked radio becomes a score. An empty
 * comment stops with a toast. Otherwise the JSON that OrderReportActivity.buildCommentJson builds
 * goes out under a progress dialog that the activity keeps in its progressDialog field.
 */
package com.galmelio.carwash.activity;

import android.text.TextUtils;
import android.view.View;

import com.eldanex.god.R;
import com.galmelio.carwash.request.RequestManager;
import com.galmelio.carwash.utils.ToastUtils;
import com.galmelio.carwash.widget.CommonProgressDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Submit button of the order report: sends the chosen rating (30, 20 or 10, as the comment dialog
 * does) and the comment as request 32; the reply reaches the activity's onRequestFinish.
 */
class CommentSubmitClickListener implements View.OnClickListener {
	final OrderReportActivity activity;

	CommentSubmitClickListener(OrderReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int rating;
		switch (activity.ratingGroup.getCheckedRadioButtonId()) {
		case R.id.order_rating_30:
			rating = 30;
			break;
		case R.id.order_rating_20:
			rating = 20;
			break;
		case R.id.order_rating_10:
			rating = 10;
			break;
		// With no radio checked, getCheckedRadioButtonId gives -1 and lands here, as does any
		// other id; the toast asks for a rating and nothing is sent.
		default:
			ToastUtils.show(activity, "请选择服务质量评价");
			return;
		}
		String comment = activity.commentText.getText().toString();
		if (TextUtils.isEmpty(comment)) {
			ToastUtils.show(activity, "请输入评论内容");
			return;
		}
		JSONObject json = activity.buildCommentJson(rating, comment);
		// A null body stops the submit silently, before any progress dialog is shown.
		if (json == null) {
			return;
		}
		activity.progressDialog = new CommonProgressDialog.Builder(activity).setMessage1("提交评论中...").show();
		// The empty list under the comment_pics part means no picture file goes with the comment;
		// only the JSON body is sent.
		new RequestManager().startRequest(activity, 32, 1, "comment_pics", new ArrayList<String>(),
				json, null, activity);
	}
}
