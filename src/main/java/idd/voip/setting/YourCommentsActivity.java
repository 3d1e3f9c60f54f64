/*
 * Feedback screen: a click trims the comment and, if any text remains, CommentTask posts it in a
 * CommentRequest with PublicData.AUTH. The reply is read as a BaseResponse. Null shows a network
 * error, a nonzero retCode shows the server's exception text, and success shows a sent notice and
 * closes the screen.
 */
package idd.voip.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;


import idd.app.util.PushMessageUtil;
import idd.app.util.ViewUtil;
import idd.voip.basic.BasicActivity;
import idd.voip.gson.info.BaseResponse;
import idd.voip.gson.info.CommentRequest;
import idd.voip.main.PublicData;
import idd.voip.main.R;

public class YourCommentsActivity extends BasicActivity {
	private EditText commentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.your_comments_activity);
		commentEdit = (EditText) findViewById(R.id.edt_comment);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String content = commentEdit.getText().toString().trim();
		// Whitespace-only input counts as empty, so it only shows the prompt and sends nothing.
		if (content.length() == 0)
			ViewUtil.showErrMsg(context, R.string.mb_input_comment);
		else
			new CommentTask().execute(content);
	}

	class CommentTask extends AsyncTask<String, Object, BaseResponse> {

		@Override
		protected void onPreExecute() {
			ViewUtil.showLoadingDialog(context);
		}

		@Override
		protected BaseResponse doInBackground(String... params) {
			CommentRequest request = new CommentRequest();
			request.setAuth(PublicData.AUTH);
			request.setContent(params[0]);
			return PushMessageUtil.post(request, BaseResponse.class);
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			// The loading dialog is dismissed before any message, so the message is not hidden
			// behind it.
			ViewUtil.dismissProgressDialog();
			if (response == null) {
				ViewUtil.showErrMsg(context, R.string.network_err_msg);
			} else if (response.getRetCode() != 0) {
				ViewUtil.showErrMsg_Red(context, response.getException());
			} else {
				ViewUtil.showErrMsg(context, R.string.mb_comment_sent);
				finish();
			}
		}
	}
}
