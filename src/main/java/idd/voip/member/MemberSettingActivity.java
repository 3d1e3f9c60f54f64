/*
 * Runs the member settings screen. onCreate binds six rows and the exit button to the shared
 * onClick, which either starts another screen or opens a dialog. The version row launches
 * VersionCheckTask, which fetches the version response off the UI thread into the activity's
 * versionResponse field and then shows an error, an up-to-date message or the upgrade dialog. The
 * area code row opens SetCodeDialog, and the exit button asks for confirmation before logOut
 * clears stored credentials and resets login state in PublicData and BusinessData. onResume
 * refreshes the update marker each time the screen returns.
 */
package idd.voip.member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import idd.app.util.SharedPreferencesUtil;
import idd.app.util.SigbitAppUtil;
import idd.app.util.ViewUtil;
import idd.voip.basic.BasicActivity;
import idd.voip.call.BusinessData;
import idd.voip.gson.info.GetVersionRequest;
import idd.voip.gson.info.GetVersionResponse;
import idd.voip.main.PublicData;
import idd.voip.main.R;
import idd.voip.setting.HelpActivity;
import idd.voip.setting.YourCommentsActivity;
import idd.voip.upgrade.UpgradeInstance;
import idd.voip.widget.ShowTipDialog;

public class MemberSettingActivity extends BasicActivity {
	private RelativeLayout changePwLayout;
	private RelativeLayout areaCodeLayout;
	private RelativeLayout yourCommentsLayout;
	private RelativeLayout newVersionLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout helpLayout;
	private Button exitButton;
	private GetVersionRequest versionRequest;
	/**
	 * Written by doInBackground on a worker thread and read by showVersionResult on the UI thread;
	 * each new task overwrites the previous result.
	 */
	GetVersionResponse versionResponse;
	private ImageView updateImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_setting_activity);
		areaCodeLayout = (RelativeLayout) findViewById(R.id.rel_area_code);
		changePwLayout = (RelativeLayout) findViewById(R.id.rel_change_pw);
		aboutLayout = (RelativeLayout) findViewById(R.id.rel_about_iddsms);
		newVersionLayout = (RelativeLayout) findViewById(R.id.rel_new_version);
		yourCommentsLayout = (RelativeLayout) findViewById(R.id.rel_your_comments);
		exitButton = (Button) findViewById(R.id.btn_exit);
		helpLayout = (RelativeLayout) findViewById(R.id.rel_help);
		updateImage = (ImageView) findViewById(R.id.img_update);
		// All seven views share this activity as their click listener, and onClick has a case for
		// each id bound here.
		changePwLayout.setOnClickListener(this);
		areaCodeLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		newVersionLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		yourCommentsLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null for the cases that open a dialog or start a task, so startActivity below runs
		// only for the password, comments, about and help rows.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rel_change_pw:
			// 修改密码
			MobclickAgent.onEvent(context, "change pw");
			intent = new Intent(context, PassWordChangeActivity.class);
			break;
		case R.id.rel_area_code:
			// 设置区号
			MobclickAgent.onEvent(context, "area code");
			showAreaCodeDialog();
			break;
		case R.id.rel_your_comments:
			// 用户评论
			intent = new Intent(context, YourCommentsActivity.class);
			break;
		case R.id.rel_new_version:
			// 最新版本
			MobclickAgent.onEvent(context, "new version");
			// A new task is created per click, since an AsyncTask instance can be executed only
			// once.
			VersionCheckTask task = new VersionCheckTask();
			task.execute();
			break;
		case R.id.rel_about_iddsms:
			// ABOUT IDDSMS
			MobclickAgent.onEvent(context, "about iddsms");
			intent = new Intent(context, AboutIddActivity.class);
			break;
		case R.id.rel_help:
			// 使用帮助
			MobclickAgent.onEvent(context, "help");
			intent = new Intent(context, HelpActivity.class);
			break;
		case R.id.btn_exit:
			// 注销账号
			MobclickAgent.onEvent(context, "exit");
			// The prompt includes the current login name, and logOut is reached through the dialog
			// rather than directly from this click.
			showLogoutConfirm("您的账号为：" + PublicData.LoginUser + "\n是否退出登录");
			break;
		}
		if (intent != null)
			startActivity(intent);
	}

	class VersionCheckTask extends AsyncTask<Object, Object, Boolean> {
		private VersionCheckTask() {
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog opened here is dismissed on every branch of showVersionResult.
			ViewUtil.showLoadingDialog(context);
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			// Always returns true, and showVersionResult ignores that flag, deciding from
			// versionResponse alone, where null means no response came back.
			versionResponse = BusinessData.getInstance().getVersionResponse();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showVersionResult(result);
		}

		protected void showVersionResult(Boolean result) {
			// The checks run in order: no response gives a network error, a nonzero retCode shows
			// the server's exception text, and an isUpdate of 2 means the app is already current.
			// Any other value falls through to the upgrade dialog.
			if (versionResponse == null) {
				ViewUtil.showErrMsg(context,
						context.getResources().getString(
								R.string.network_err_msg));
				ViewUtil.dismissProgressDialog();
				return;
			}
			if (versionResponse.getRetCode() != 0) {
				ViewUtil.showErrMsg_Red(context,
						versionResponse.getException());
				ViewUtil.dismissProgressDialog();
				return;
			}
			if (versionResponse.getIsUpdate() == 2) {
				ViewUtil.showMsg(context, R.string.you_ve_updated_to_the_latest_version);
				ViewUtil.dismissProgressDialog();
				return;
			}
			try {
				// The response is handed to the shared UpgradeInstance before the dialog is built
				// from the file URL, and btnCancel is read from the same instance only after
				// getUpgradeDialog has run.
				UpgradeInstance.getInstance(context).setResponse(
						versionResponse);
				AlertDialog updateDialog = UpgradeInstance.getInstance(context)
						.getUpgradeDialog(versionResponse.getFileurl());
				updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ViewUtil.dismissProgressDialog();
					}
				});
				Button cancelButton = UpgradeInstance.getInstance(context).btnCancel;
				// This listener replaces the cancel button's click handling, so the button closes
				// both the loading dialog and the upgrade dialog.
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewUtil.dismissProgressDialog();
						updateDialog.dismiss();
					}
				});

			} catch (Exception ex) {
			}
			// Also reached after the upgrade dialog is set up, so the loading dialog does not stay
			// above it.
			ViewUtil.dismissProgressDialog();
		}

	}

	private void showAreaCodeDialog() {
		SetCodeDialog setCodeDialog = new SetCodeDialog(context);
		// show must come before setCodeText. editText is assigned only in the dialog's onCreate,
		// which runs during the first show, so setting the text earlier would dereference null.
		setCodeDialog.show();
		// Pre-fills the field with the stored city code, so the user edits the current value.
		String areaCode = PublicData.getCityCode(context);
		setCodeDialog.setCodeText(areaCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume rather than once in onCreate, so the marker reflects changes
		// made while another screen was in front.
		if (BusinessData.getInstance().isHasUpdate())
			updateImage.setVisibility(View.VISIBLE);
		else
			updateImage.setVisibility(View.GONE);
	}

	private void showLogoutConfirm(String message) {
		ShowTipDialog infoDialog = new ShowTipDialog(context);
		// Follows the same order as the area code dialog: the dialog is shown first, then given
		// its text and button listener.
		infoDialog.show();
		infoDialog.setText(message);
		// The listener is built with both this activity and the dialog, which gives it access to
		// logOut and the dialog it closes.
		infoDialog.setBtn1Listener(new LogOutListener(this, infoDialog));
	}

	/**
	 * Removes five keys from the "idd_voip_setting" preferences, then resets the in-memory login,
	 * invite, authorization and page state in PublicData and the cached login, balance and sign-in
	 * values in BusinessData. setIsLogin(false) is the last step. Nothing here closes or leaves
	 * this screen.
	 */
	public void logOut() {
		SharedPreferencesUtil.delete(context,
				"idd_voip_setting", "login_user");
		SharedPreferencesUtil.delete(context,
				"idd_voip_setting", "login_password");
		SharedPreferencesUtil.delete(context,
				"idd_voip_setting", "invite_code");
		SharedPreferencesUtil.delete(context,
				"idd_voip_setting", "authorize_contact");
		SharedPreferencesUtil.delete(context,
				"idd_voip_setting", "authorize_count");
		PublicData.LoginUser = "";
		PublicData.LoginPassword = "";
		PublicData.FastDialNeedRefresh = false;
		PublicData.SettingNeedRefresh = false;
		PublicData.isFirstStart = false;
		PublicData.inviteCode = "";
		PublicData.listInviteMsg = null;
		PublicData.IsAuthorizeReadContact = false;
		PublicData.AuthorizeCount = 0;
		// Unlike the neighbouring flags, which are cleared, these two are set so that the contact
		// list reloads and the logout is recorded.
		PublicData.NeedRefreshContactList = true;
		PublicData.isLogout = true;
		PublicData.MainCurrentPage = 0;
		PublicData.AUTH = "";
		PublicData.CallingIsDisplay = 1;
		BusinessData.getInstance().setLoginResponse(null);
		BusinessData.getInstance().setBalance(0.0);
		BusinessData.getInstance().setIsSign(0);
		BusinessData.getInstance().setValidTime("");
		BusinessData.getInstance().setSignNum(0);
		BusinessData.getInstance().setSignValidTime("");
		PublicData.setIsLogin(false);
	}

	class SetCodeDialog extends Dialog {

		public SetCodeDialog(Context context) {
			super(context);

		}

		public SetCodeDialog(Context context, int theme) {
			super(context, theme);
		}

		public SetCodeDialog(Context context, boolean cancelable,
				OnCancelListener cancel_listener) {
			super(context, cancelable, cancel_listener);

		}

		private TextView mTitleView;
		private TextView mSubTitleView;
		private Button mButton1;
		private Button mButton2;
		private Button mButtonDelete;
		private View lyBg;
		/**
		 * The height is in dp and is converted to pixels in onCreate. The width is the screen
		 * width minus 15 dp, so if dpTopx turns 15 into 45 pixels, a 1080-pixel screen gives a
		 * 1035-pixel dialog.
		 */
		private int dialogHeight = 400;
		private int layoutId = R.layout.setting_set_citycode;
		EditText editText;
		String value = "";

		public void setHintText(String hintText) {
			editText.setHint(hintText);
		}

		public void setCodeText(String cityCode) {
			editText.setText(cityCode);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			this.setContentView(layoutId);

			mButton1 = (Button) findViewById(R.id.btn1);
			mButton2 = (Button) findViewById(R.id.btn2);
			mButtonDelete = (Button) findViewById(R.id.btn_delete);

			// Assigned here rather than in a constructor, so setHintText and setCodeText work only
			// after the dialog has been shown.
			editText = (EditText) findViewById(R.id.edt1);
			editText.setFocusable(true);
			lyBg = findViewById(R.id.lyBg);

			Window dialogWindow = getWindow();
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			// A transparent window background, so only the layout's own background shows.
			dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			p.width = PublicData.screenWidth
					- SigbitAppUtil.dpTopx(context, 15.0F);
			p.height = SigbitAppUtil.dpTopx(getContext(), dialogHeight);

			// Each button listener is constructed with this dialog instance.
			mButton1.setOnClickListener(new ConfirmCodeListener(this));
			mButton2.setOnClickListener(new CancelCodeListener(this));
			mButtonDelete.setOnClickListener(new DeleteCodeListener(this));
		}

	}

}
