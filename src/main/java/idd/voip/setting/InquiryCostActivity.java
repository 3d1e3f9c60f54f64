/*
 * Balance screen: in onCreate, InquiryTask runs LoginHelper.login off the UI thread and shows the
 * balance and valid time from the login response. The recharge button closes the screen with
 * result code 2.
 */
package idd.voip.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import idd.app.util.ViewUtil;
import idd.voip.account.LoginHelper;
import idd.voip.basic.BasicActivity;
import idd.voip.gson.info.LoginResponse;
import idd.voip.main.R;

public class InquiryCostActivity extends BasicActivity {
	private TextView balanceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry_cost_activity);
		balanceText = (TextView) findViewById(R.id.txt_balance);
		findViewById(R.id.btn_recharge).setOnClickListener(this);
		new InquiryTask().execute();
	}

	@Override
	public void onClick(View v) {
		// Result code 2: MainActivity.onActivityResult opens the recharge tab.
		setResult(2);
		finish();
	}

	class InquiryTask extends AsyncTask<Object, Object, LoginResponse> {

		@Override
		protected void onPreExecute() {
			ViewUtil.showLoadingDialog(context);
		}

		@Override
		protected LoginResponse doInBackground(Object... params) {
			// The login call is used only to fetch fresh account figures; its response supplies
			// the balance shown here.
			return LoginHelper.login();
		}

		@Override
		protected void onPostExecute(LoginResponse response) {
			ViewUtil.dismissProgressDialog();
			// A null response and a nonzero retCode both show the network error, and the server's
			// exception text is not shown. The balance view then keeps its layout text.
			if (response == null || response.getRetCode() != 0) {
				ViewUtil.showErrMsg(context, R.string.network_err_msg);
			} else {
				balanceText.setText(getString(R.string.mb_balance_info, response.getBalance(),
						response.getValidTime()));
			}
		}
	}
}
