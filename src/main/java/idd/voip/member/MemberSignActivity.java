package idd.voip.member;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import idd.app.util.PushMessageUtil;
import idd.app.util.ViewUtil;
import idd.voip.basic.BasicActivity;
import idd.voip.call.BusinessData;
import idd.voip.gson.info.SignRequest;
import idd.voip.gson.info.SignResponse;
import idd.voip.main.PublicData;
import idd.voip.main.R;

/**
 * Daily sign-in screen: showSignState renders the signed or not-signed text with the sign count
 * from BusinessData, first in onCreate and again after a successful sign-in. Each button click
 * starts a SignTask, which posts a SignRequest with PublicData.AUTH off the UI thread. On success
 * it copies the sign state, count, sign valid time and balance from the response into BusinessData
 * before redrawing.
 */
public class MemberSignActivity extends BasicActivity {
	private TextView signText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_sign_activity);
		signText = (TextView) findViewById(R.id.txt_sign);
		findViewById(R.id.btn_sign).setOnClickListener(this);
		showSignState();
	}

	private void showSignState() {
		BusinessData data = BusinessData.getInstance();
		// Only an isSign of 1 counts as signed today; any other value shows the not-signed text.
		// Both strings take the sign count as their format argument.
		signText.setText(getString(data.getIsSign() == 1 ? R.string.mb_signed_today : R.string.mb_not_signed_today,
				data.getSignNum()));
	}

	@Override
	public void onClick(View v) {
		new SignTask().execute();
	}

	class SignTask extends AsyncTask<Object, Object, SignResponse> {

		@Override
		protected void onPreExecute() {
			ViewUtil.showLoadingDialog(context);
		}

		@Override
		protected SignResponse doInBackground(Object... params) {
			SignRequest request = new SignRequest();
			request.setAuth(PublicData.AUTH);
			return PushMessageUtil.post(request, SignResponse.class);
		}

		@Override
		protected void onPostExecute(SignResponse response) {
			ViewUtil.dismissProgressDialog();
			// Null means the post returned nothing. A nonzero retCode shows the server's exception
			// text. In both cases BusinessData and the shown state stay unchanged.
			if (response == null) {
				ViewUtil.showErrMsg(context, R.string.network_err_msg);
			} else if (response.getRetCode() != 0) {
				ViewUtil.showErrMsg_Red(context, response.getException());
			} else {
				BusinessData data = BusinessData.getInstance();
				data.setIsSign(response.getIsSign());
				data.setSignNum(response.getSignNum());
				data.setSignValidTime(response.getSignValidTime());
				data.setBalance(response.getBalance());
				showSignState();
			}
		}
	}
}
