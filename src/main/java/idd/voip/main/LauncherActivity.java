/*
 * Runs the startup screen. It starts push and analytics, copies saved settings and device details
 * into the shared PublicData fields, and then picks the next screen. With no network it routes
 * straight through StartHandler. With a network, FetchRatesTask first asks the server whether a
 * newer rate file exists and may hand off to DownloadRateTask. Every path ends in
 * LoadRateRegisterTask or LoadRateMainTask, which load the rate CSV off the main thread, open the
 * guide, registration or main screen, and finish this activity.
 */
package idd.voip.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import idd.app.util.CSVUtil;
import idd.app.util.DeviceUtil;
import idd.app.util.PushMessageUtil;
import idd.app.util.SharedPreferencesUtil;
import idd.app.util.ViewUtil;
import idd.voip.account.LoginHelper;
import idd.voip.account.RegisterActivity_2;
import idd.voip.call.RateHelper;
import idd.voip.gson.info.GetRatesRequest;
import idd.voip.gson.info.GetRatesResponse;

public class LauncherActivity extends Activity {
	/**
	 * Tag for the debug log line written at the start of onCreate.
	 */
	private static final String TAG = "JPush";
	
	private StartHandler startHandler;
	private Context context;
	private GetRatesRequest ratesRequest;
	/**
	 * Written by FetchRatesTask on its background thread and read afterwards by its onPostExecute
	 * and by DownloadRateTask, so a download can only follow a completed fetch.
	 */
	private GetRatesResponse ratesResponse;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "[ExampleApplication] onCreate");  
		super.onCreate(savedInstanceState);
		
		//极光推送
		JPushInterface.setDebugMode(false); 	//关闭调试日志
        JPushInterface.init(this);        		// 初始化 JPush
		
        setContentView(R.layout.launcher_activity);		
		context=this;
		
		//Umeng统计分析
		//关闭Activity自动统计,页面统计手动进行
		MobclickAgent.openActivityDurationTrack(false);		
		
		 // Compared below with the version saved on the previous run to detect a first install or
		 // an app update.
		 String currentVersion = DeviceUtil.getAppVersion(this);
		 String lastVersion = SharedPreferencesUtil.getString(
	                this, "idd_voip_setting", "app_version", "");
	        
		 // Saves the current country code with the same arguments that MainActivity.onResume reads
		 // back, so a later locale change is detected there.
		 SharedPreferencesUtil.putString(context, "Language", "idd_voip_setting", getResources().getConfiguration().locale.getCountry());
		 PublicData.LoginUser = SharedPreferencesUtil.getString(context, "idd_voip_setting", "login_user", "");
		 PublicData.LoginPassword = SharedPreferencesUtil.getString(context, "idd_voip_setting", "login_password", "");
		 PublicData.AppVersion=DeviceUtil.getAppVersion(context);
		 PublicData.PhoneIMEI=DeviceUtil.getPhoneIMEI(context);
		 PublicData.MacAddress=DeviceUtil.getMacAddress(context);
		 PublicData.loginTime=System.currentTimeMillis();
		 PublicData.ServerSmsNum=SharedPreferencesUtil.getString(context, "idd_voip_setting", "serverSmsNum", PublicData.ServerSmsNum);
		 PublicData.QuickSmsRegisterNum = SharedPreferencesUtil.getString(context, "idd_voip_setting", "quickSmsRegisterNum", PublicData.QuickSmsRegisterNum);
		 // Build number of the rate file already held, which FetchRatesTask sends in its request;
		 // 104 is used when nothing has been saved yet.
		 PublicData.buildNumberRate=SharedPreferencesUtil.getInt(context, "idd_voip_setting", "csv_number", 104);
		 PublicData.rateFileUrl=SharedPreferencesUtil.getString(context, "idd_voip_setting", "csv_fileurl", "");		 
		 PublicData.inviteCode=SharedPreferencesUtil.getString(context, "idd_voip_setting", "invite_code", "");
		 PublicData.isFirstTimeSetFastDial = SharedPreferencesUtil.getInt(context, "idd_voip_setting", "isfristtime_setfastdial",0 );
		 
		 // On a version change the new version is saved and rate.csv in the app folder is deleted.
		 // A saved empty value means no earlier run, so a fresh install also sets both guide
		 // flags, while an upgrade only removes the file.
		 if(!currentVersion.equals(lastVersion)){
			 SharedPreferencesUtil.putString(this, "idd_voip_setting", "app_version", currentVersion);
			 if(lastVersion.equals("")){
				 PublicData.isShowGuideActivity = true;
				 PublicData.isShowGuideImage = true; 
			 }
			 CSVUtil.getInstance().deleteFolder(PublicData.getAppPathLocal()+"rate.csv");
		 }
		
		//获取手机分辨率
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		PublicData.screenWidth = dm.widthPixels;
		PublicData.screenHeight = dm.heightPixels;				
						
		startHandler = new StartHandler();		
		String userName=PublicData.LoginUser;
		
		//授权
		PublicData.IsAuthorizeReadContact=SharedPreferencesUtil.getBoolean(this, "idd_voip_setting", "authorize_contact", false);
		PublicData.AuthorizeCount=SharedPreferencesUtil.getInt(this, "idd_voip_setting", "authorize_count", 0);
		
		MyApplication myApplication=(MyApplication)getApplication();
		myApplication.startT9Service();
		myApplication.startContentService();
		
		//判断网络状态,启动创建过程
		checkNetwork();
		// Offline: the server request is skipped and StartHandler routes directly, with message 0
		// for no saved user (marked as first start, registration path) and 1 for a saved user
		// (main path).
		if(!PublicData.IsConnectInternet) {
			if(userName.equals("")){
				PublicData.isFirstStart = true;
				startHandler.sendEmptyMessage(0);
			 }else{
				 startHandler.sendEmptyMessage(1);
		   }
		}else{
		//向服务器索取费率信息
		new FetchRatesTask().execute();
		}
	}
	
	@Override
    public void onBackPressed() {
        // Back is swallowed, so the user cannot leave while the routing tasks are still running.
        return;
    }
	
	private void goToRegister(){
		Intent intent = new Intent(LauncherActivity.this, RegisterActivity_2.class);
        startActivity(intent);
        this.finish();
	}
	
	private void goToGuide(){
		Intent intent = new Intent(LauncherActivity.this, GuideActivity.class);
        startActivity(intent);
        this.finish();
	}
	
    private void goToMain(){
    	Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
        startActivity(intent);
        this.finish();		
	}
    
    /**
     * Sets PublicData.IsConnectInternet to true only when an active network exists and reports
     * itself available; a null active network counts as offline.
     */
    private void checkNetwork() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMan.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			PublicData.IsConnectInternet = true;
		} else {
			PublicData.IsConnectInternet = false;
		}
	}
    
    
    @Override
	 public void onResume() {
		super.onResume();
		// The analytics page is opened here and closed in onPause under the same class name.
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
		JPushInterface.onResume(context); 		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
		JPushInterface.onPause(context); 
	}
	
	@Override
	public void finish() {
		super.finish();				
	}
    
    /**
     * Registration path: loads the rate CSV in the background, then opens the guide if the
     * first-run flag is set, otherwise the register screen.
     */
    private class LoadRateRegisterTask extends AsyncTask<Object, Object, Object> {
		@Override
	    protected void onPreExecute() {
			super.onPreExecute();   			
		}
		
		@Override
        protected Object doInBackground(Object... params) {
			RateHelper.getInstance().loadRateCsv(context);
			return null;
		}		
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Closes the progress dialog that DownloadRateTask may have shown before this task was
			// started.
			ViewUtil.dismissProgressDialog();
			if (PublicData.isShowGuideActivity) {
				// The flag is cleared before leaving so a later pass through these tasks does not
				// open the guide again.
				PublicData.isShowGuideActivity = false;
				goToGuide();
			} else {
				goToRegister();
			}
		}
	}
	
	/**
	 * Main path for a saved user: loadRates runs on the background thread, then the guide or the
	 * main screen opens.
	 */
	private class LoadRateMainTask extends AsyncTask<Object, Object, Object> {
		@Override
        protected Object doInBackground(Object... params) {
			return loadRates(params);
		}
		@Override
	    protected void onPreExecute() {
			super.onPreExecute();   			
		}
		
		/**
		 * Also logs the stored user in. onPostExecute ignores the result, so null is passed through.
		 */
		protected Boolean loadRates(Object... params) {
			RateHelper.getInstance().loadRateCsv(context);
			LoginHelper.login();
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			ViewUtil.dismissProgressDialog();
			if (PublicData.isShowGuideActivity) {
				PublicData.isShowGuideActivity = false;
				goToGuide();
			} else {
				goToMain();
			}
		}
	}
	  
    /**
     * Created in onCreate, so it handles messages on the main thread; message 0 starts the
     * registration path, 1 starts the main path, and any other code does nothing.
     */
    private class StartHandler extends Handler {
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what) {
    		case 0:
    			new LoadRateRegisterTask().execute();
    			break;
    		case 1:
    			new LoadRateMainTask().execute();
    			break;
    		default:
    			break;
    		}
    	}
    }
    
    
    /**
     * Downloads the rate file into the app folder and, once it is saved, keeps its build number
     * and URL. It then continues to the same register/main routing, which loads the new CSV.
     */
    private class DownloadRateTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {	
			return downloadRates(params);
        }
		
		 protected Boolean downloadRates(Object... params) {

			// publishProgress makes onProgressUpdate run on the main thread, so the progress
			// dialog appears before the blocking download starts.
			publishProgress(false);
			// Only a successful download saves the new build number and URL. On failure the old
			// values stay, so the next start asks again. The method returns true either way, and
			// routing continues.
			if (CSVUtil.getInstance().download(PublicData.rateFileUrl,
			PublicData.getAppPathLocal())) {
				// Reads ratesResponse, which FetchRatesTask filled before it started this task.
				SharedPreferencesUtil.putInt(context,"idd_voip_setting","csv_number", ratesResponse.getBuildNumber());
				SharedPreferencesUtil.putString(context, "idd_voip_setting", "csv_fileurl", ratesResponse.getFileurl());
				PublicData.buildNumberRate=ratesResponse.getBuildNumber();
			}
			return true;
		}	 
		 
		 @Override
        protected void onProgressUpdate(Object... values) {			
			// 下载提示
			ViewUtil.showProgressDialog(context,
					null,
					context.getResources().getString(R.string.geting_rate_from_netword), true,
					true);
		}		
		
		@Override
		protected void onPostExecute(Object result) {		
			// Same routing as the offline case: with no saved user it marks a first start and
			// takes the registration path, otherwise it takes the main path.
			if(PublicData.LoginUser.equals("")){
				PublicData.isFirstStart=true;
				new LoadRateRegisterTask().execute();
			}else{
				new LoadRateMainTask().execute();
			}
		}
	}
    
    private class FetchRatesTask extends AsyncTask<Object, Object, Object>{
    	@Override
	    protected void onPreExecute() {
			super.onPreExecute(); 
		}
		@Override
		protected Object doInBackground(Object... params) {	
			// The request carries the type, the stored rate build number and rate group "1". It is
			// serialised with Gson and posted as UTF-8 to PAGE_URL_PREFIX.
			ratesRequest = new GetRatesRequest();
			ratesRequest.setType(PublicData.typeNumber);
			ratesRequest.setBuildNumber(PublicData.buildNumberRate);
			ratesRequest.setRateGroup("1");
			
			Gson gson =  new Gson();
			String requestJson = gson.toJson(ratesRequest);					
			//JSON 转URL提交数据  Json序列化为String
			String resultJson = PushMessageUtil.getPOSTResponse (PublicData.PAGE_URL_PREFIX, requestJson, "UTF-8");
			
			try {
				System.out.println("----------request of reates---"+ requestJson);
				System.out.println("----------response of reates--"+ resultJson);
				
				
				// A parse failure returns false and leaves ratesResponse unset. onPostExecute
				// ignores the returned value and tests ratesResponse instead.
				ratesResponse = gson.fromJson(resultJson,
						GetRatesResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
				return true;
		}
		@Override
        protected void onPostExecute(Object result) {		
			
			if(PublicData.IsConnectInternet==false){
				if(PublicData.LoginUser.equals("")){
					PublicData.isFirstStart=true;
					new LoadRateRegisterTask().execute();
				}else{
					new LoadRateMainTask().execute();
				}
			}else{
				// With no parsed response it shows the network error message but still takes the
				// usual route with the existing CSV.
				if(ratesResponse == null){
					ViewUtil.showErrMsg(context, context.getResources().getString(R.string.network_err_msg) );
					if (PublicData.LoginUser.equals("")) {
						PublicData.isFirstStart = true;
						new LoadRateRegisterTask().execute();
					} else {
						new LoadRateMainTask().execute();
					}
				}else{					
					// A new file is fetched only when retCode is 0, a file URL is present and
					// Wi-Fi is connected. The build number and URL are saved once the download
					// succeeded, so the next request sends the new build number. In every other
					// case the current CSV is kept.
					if(ratesResponse.getRetCode() == 0 && ratesResponse.getFileurl()!=null){
						 boolean isWifi =isWifiConnected(context);
						 if(isWifi){
							 //处理Rate ：重新下载File
							 PublicData.rateFileUrl=ratesResponse.getFileurl();
							 
							 new DownloadRateTask().execute();							 
						 }else{
							 if(PublicData.LoginUser.equals("")){
								 PublicData.isFirstStart=true;								
								 new LoadRateRegisterTask().execute();			
							 }else{								
								 new LoadRateMainTask().execute();
							 }
						 }
					 }else{
						 if(PublicData.LoginUser.equals("")){
							 PublicData.isFirstStart=true;
							 new LoadRateRegisterTask().execute();				
						 }else{
							 new LoadRateMainTask().execute();
						}
					 }
				}
			}	
		}		
    }

	  /**
	   * Scans every network the system reports and returns true at the first connected one whose
	   * type name is "WIFI"; a null manager or a null list gives false.
	   */
	  private boolean isWifiConnected(Context context) {
		  ConnectivityManager manager= (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		  if(manager!=null){
		   NetworkInfo[] infos = manager.getAllNetworkInfo();
		   if(infos!=null){
		    for(int i=0;i<infos.length;i++){
		     if(infos[i].getTypeName().equals("WIFI") && infos[i].isConnected()){
		      return true;
		     }
		    }
		   }
		  }
		  return false;
  }
}
