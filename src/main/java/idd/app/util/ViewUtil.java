/*
 * Static helpers for feedback to the user. Short errors appear as Toasts. Messages that wait for a
 * button appear as a new ShowTipDialog or ErrorMsgDialog, which is not kept after it is shown.
 * Progress uses one LoadingDialog held in a static field. showProgressDialog replaces any loading
 * dialog that is still showing, and dismissProgressDialog is the only way the helpers close it.
 * Overloads that take a resource id resolve the string and then call the String version.
 */
package idd.app.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import idd.voip.main.R;
import idd.voip.widget.ErrorMsgDialog;
import idd.voip.widget.LoadingDialog;
import idd.voip.widget.ShowTipDialog;

public class ViewUtil {
	/**
	 * The only reference to the loading dialog now in use. It holds the Context the dialog was
	 * built with until it is dismissed or replaced.
	 */
	private static LoadingDialog loadingDialog = null;

	public static void showErrMsg(Context context, String strErrMsg) {
		Toast.makeText(context, strErrMsg, Toast.LENGTH_LONG).show();
	}

	
	public static void showErrMsg(Context context, int nResourceId) {
		Toast.makeText(context, nResourceId, Toast.LENGTH_LONG).show();
	}

	public static void showErrMsgShortTime(Context context, String strErrMsg) {
		Toast.makeText(context, strErrMsg, Toast.LENGTH_SHORT).show();
	}

	public static void showMsg(Context context, int resourceId) {
		showMsg(context, context.getResources().getString(resourceId));
	}

	public static void showMsg(Context context, String strMsg) {
		ShowTipDialog stDialog = new ShowTipDialog(context);
		// Text, button and cancel settings are applied after show() in every tip helper. setViewBg
		// is the one setting applied before show().
		stDialog.show();
		stDialog.setText(strMsg);
		// Hiding the second button leaves a dialog with one button. No listener is attached in
		// this overload.
		stDialog.setBtn2Visibility(View.GONE);
		stDialog.setCancelable(true);
	}
	public static void showMsg(Context context,	String strMsg,	View.OnClickListener listener) {
		ShowTipDialog stDialog = new ShowTipDialog(context);
		stDialog.show();
		stDialog.setText(strMsg);
		stDialog.setBtn2Visibility(View.GONE);
		stDialog.setCancelable(true);
		stDialog.setBtn1Listener(listener);
	}
	
	public static void showMsg(Context context, String strMsg, String btn1) {
		ShowTipDialog stDialog = new ShowTipDialog(context);
		stDialog.show();
		stDialog.setText(strMsg);
		stDialog.setTextBtn1(btn1);
		stDialog.setBtn2Visibility(View.GONE);
		stDialog.setCancelable(true);
	}
	
	/**
	 * Both buttons stay visible with caller-supplied labels, and neither gets a listener here.
	 */
	public static void showMsg(Context context, String strMsg, String btn1, String btn2) {
		ShowTipDialog stDialog = new ShowTipDialog(context);
		stDialog.show();
		stDialog.setText(strMsg);
		stDialog.setTextBtn1(btn1);
		stDialog.setTextBtn2(btn2);
		stDialog.setCancelable(true);
	}

	public static void showMsgWithTitle(Context context, String title, String strMsg) {
		ShowTipDialog stDialog = new ShowTipDialog(context);
		stDialog.show();
		stDialog.setBtn2Visibility(View.GONE);
		// The title goes in the first text slot and the middle slot is passed null.
		stDialog.setText(title, null, strMsg);
		stDialog.setCancelable(true);
	}	
	
	public static void showChargeSuccessMsg(Context context, String str1, String str2, String str3) {
		ShowTipDialog stDialog = new ShowTipDialog(context);
		// The layout is applied before show(). Unlike the plain message helpers, this dialog's
		// cancelable flag is never set here.
		stDialog.setViewBg(R.layout.show_view_1);
		stDialog.show();
		stDialog.setBtn2Visibility(View.GONE);
		stDialog.setText(str1, str2, str3);
		// The listener is given the dialog itself, so its click handling can act on that same
		// dialog.
		stDialog.setBtn1Listener(new ChargeSuccessListener(stDialog));
	}
	
	public static void showChargeSuccessMsgIDDpay(Context context, String str1,	String str2, String str3) {
		ShowTipDialog stDialog = new ShowTipDialog(context);
		stDialog.setViewBg(R.layout.show_view_1);
		stDialog.show();
		stDialog.setBtn2Visibility(View.GONE);
		stDialog.setText(str1, str2, str3);
		stDialog.setBtn1Listener(new ChargeSuccessIddPayListener(stDialog));
	}
	
	public static void showShareMsg(Context context, String strMsg) {
		ShowTipDialog stDialog = new ShowTipDialog(context);
		stDialog.show();
		stDialog.setText(strMsg);
		stDialog.setBtn2Visibility(View.GONE);
		// The share listener is given both the dialog and the caller's context.
		stDialog.setBtn1Listener(new ShareMsgListener(stDialog, context));
	}
	
	public static void showErrMsg_Red(Context context, int resourceId) {
		showErrMsg_Red(context, context.getResources().getString(resourceId));
	}
	
	public static void showErrMsg_Red(Context context, String strMsg) {
		ErrorMsgDialog stDialog = new ErrorMsgDialog(context);
		stDialog.show();
		stDialog.setText(strMsg);
		// Not cancelable, so the back key does not close the error dialog; only its own controls
		// can.
		stDialog.setCancelable(false);
	}
	
	public static void showLoadingDialog(Context context) {
		// Uses the default network-fetch string, no title, indeterminate, and not cancelable.
		showProgressDialog(context, null, context.getResources().getString(R.string.geting_info_from_netword), true, false);
	}
	
	public static void showLoadingDialog(Context context, int resId, Boolean cancelable) {
		showProgressDialog(context, null, context.getResources().getString(resId), true, cancelable);
	}
	
	/**
	 * The Boolean is unboxed when passed on, so a null argument throws NullPointerException.
	 */
	public static void showLoadingDialog(Context context, Boolean cancelable) {
		showProgressDialog(context, null, context.getResources().getString(R.string.geting_info_from_netword), true, cancelable);
	}
	
	public static void showProgressDialog(Context context, String title, String msg, boolean indeterminate, boolean cancelable) {
		// Dismissing first keeps at most one loading dialog on screen. Without this step, the old
		// dialog would stay visible with nothing left to dismiss it.
		dismissProgressDialog();
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		loadingDialog.setText(msg);
		loadingDialog.setCancelable(cancelable);
	}

	public static void dismissProgressDialog() {
		// The reference is cleared only when the dialog is showing. A dialog the user has already
		// cancelled stays referenced until the next showProgressDialog replaces it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

}
