/*
 * Recharge screen as a fragment: onCreateView inflates the form and wires the button to onClick,
 * which checks both card fields and starts a RechargeTask. The task shows a loading dialog on the
 * UI thread and posts a RechargeRequest carrying PublicData.AUTH in the background. Back on the UI
 * thread it either shows an error, or stores the new balance in BusinessData and shows the amount
 * and balance.
 */
package idd.voip.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;


import idd.app.util.PushMessageUtil;
import idd.app.util.ViewUtil;
import idd.voip.call.BusinessData;
import idd.voip.gson.info.RechargeRequest;
import idd.voip.gson.info.RechargeResponse;

/**
 * Recharge tab: pays a recharge card into the account.
 */
public class RechargeFragment extends Fragment implements View.OnClickListener {
	private EditText cardNoEdit;
	private EditText cardPwdEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recharge, container, false);
		cardNoEdit = (EditText) view.findViewById(R.id.edt_card_no);
		cardPwdEdit = (EditText) view.findViewById(R.id.edt_card_pwd);
		view.findViewById(R.id.btn_recharge).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String cardNo = cardNoEdit.getText().toString().trim();
		String cardPwd = cardPwdEdit.getText().toString().trim();
		// Fields are trimmed, so spaces alone count as empty. The card number is checked first:
		// with both fields empty, only the card-number prompt appears.
		if (cardNo.length() == 0)
			ViewUtil.showErrMsg(getActivity(), R.string.mb_input_card_no);
		else if (cardPwd.length() == 0)
			ViewUtil.showErrMsg(getActivity(), R.string.mb_input_card_pwd);
		else
			new RechargeTask().execute(cardNo, cardPwd);
	}

	class RechargeTask extends AsyncTask<String, Object, RechargeResponse> {
		/**
		 * Set when the task object is created on the click, while the fragment is attached; later
		 * steps use this instead of calling getActivity() again.
		 */
		final Context context = getActivity();

		@Override
		protected void onPreExecute() {
			ViewUtil.showLoadingDialog(context);
		}

		@Override
		protected RechargeResponse doInBackground(String... params) {
			RechargeRequest request = new RechargeRequest();
			request.setAuth(PublicData.AUTH);
			request.setCardNo(params[0]);
			request.setCardPwd(params[1]);
			// The params follow the order given to execute: index 0 is the card number and index 1
			// is the password.
			return PushMessageUtil.post(request, RechargeResponse.class);
		}

		@Override
		protected void onPostExecute(RechargeResponse response) {
			ViewUtil.dismissProgressDialog();
			// A null response is treated as a network failure. A nonzero retCode shows the
			// server's exception text and leaves the stored balance unchanged.
			if (response == null) {
				ViewUtil.showErrMsg(context, R.string.network_err_msg);
			} else if (response.getRetCode() != 0) {
				ViewUtil.showErrMsg_Red(context, response.getException());
			} else {
				BusinessData.getInstance().setBalance(response.getBalance());
				ViewUtil.showChargeSuccessMsg(context, "充值成功", "充值金额：" + response.getAmount(),
						"当前余额：" + response.getBalance());
			}
		}
	}
}
