/*
 * Hosts the main tab screen. initViews creates four fragments (call, contacts, recharge, member)
 * and adds only the call fragment, and a FragmentTabAdapter built on the first onResume handles
 * tab switching. onResume also restarts the app when the saved country code no longer matches the
 * locale, and opens the recharge tab when PublicData.callBackCharge is set. Results from launched
 * screens come back through onActivityResult, which can fill the call fragment's dial field. Back
 * moves the task to the background instead of closing it.
 */
package idd.voip.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import idd.app.util.SharedPreferencesUtil;
import idd.voip.adapter.FragmentTabAdapter;
import idd.voip.basic.ActivityManager;
import idd.voip.basic.BasicFragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class MainActivity extends BasicFragmentActivity implements View.OnClickListener
{
	private FrameLayout tabContent;
	private RadioGroup tabGroup;
	private FragmentTransaction transaction;
	private MyApplication app;
	
	public static StringBuilder sbInputNum = new StringBuilder();
	/**
	 * Order matters: index 0 is cast to CallViewFragment in onActivityResult, and index 2 is the
	 * tab opened for recharge.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// initViews adds new tab fragments, so the saved ones are not restored beside them.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		app=(MyApplication)getApplication();
		initViews();
	}
	
	@SuppressLint("NewApi")
	private void initViews()
	{	
		tabGroup = (RadioGroup) findViewById(R.id.radio_rg);
		tabContent = (FrameLayout) findViewById(R.id.tab_content);
	
		fragments.add(new CallViewFragment());
		fragments.add(new ContactListFragment());
		fragments.add(new RechargeFragment());	
		fragments.add(new MemberCenterFragment());
		
		transaction = this.getSupportFragmentManager().beginTransaction();
		// Only the first tab is added now, tagged call; the full list is passed to the adapter
		// created in onResume.
		transaction.add(R.id.tab_content, fragments.get(0), "call");
		transaction.commit();
	
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{		
		super.onSaveInstanceState(outState);
		// Stores the current country code, which is the value onResume compares against.
		SharedPreferencesUtil.putString(context, "Language", "idd_voip_setting", getResources().getConfiguration().locale.getCountry());
	}
	
	@Override
	protected void onStart()
	{		
		super.onStart();
	}
	
	@Override
	protected void onPause()
	{		
		super.onPause();	
		// Marks the contact list for a reload whenever this screen leaves the foreground.
		PublicData.NeedRefreshContactList=true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{			
			// On the call tab with CallViewFragment.flag at DeleteFlag, Back resets that fragment's state.
			// Otherwise the task moves to the background instead of finishing, so the tabs keep
			// their state.
			if(CallViewFragment.flag==CallViewFragment.DeleteFlag&&PublicData.MainCurrentPage==0)
			{	
				((CallViewFragment) tabAdapter.getCurrentFragment()).changeToNormalFlag();
			}
			else
			{
				moveTaskToBack(true);
			}
			return true;
		}		
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
    public void onBackPressed() {
    	moveTaskToBack(true);   		
        return;
    }
    
    @Override
	public void onAttachFragment (android.app.Fragment fragment) {
		super.onAttachFragment( fragment);
	}
    
	@Override
	protected void onResume(){
		super.onResume();		
		
		// When the locale's country differs from the saved one (for example CN saved, US now), the
		// new value is saved, the launch intent is started with CLEAR_TOP and exitApplication is
		// called, so the app restarts under the new locale. The current country is also the
		// default, so a missing entry counts as no change.
		if(!SharedPreferencesUtil.getString(context, "Language", "idd_voip_setting", getResources().getConfiguration().locale.getCountry()).equals(getResources().getConfiguration().locale.getCountry()))
		{
			SharedPreferencesUtil.putString(context, "Language", "idd_voip_setting", getResources().getConfiguration().locale.getCountry());
			Intent i = getBaseContext().getPackageManager()
			             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			ActivityManager.getInstance().exitApplication();
		}
		// Built once, on the first resume, after initViews has filled fragments and the views
		// exist.
		if(tabAdapter ==null){
			tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, tabGroup);
		  }
		 // Copies the page index kept in PublicData into the adapter's static current tab.
		 if(FragmentTabAdapter.currentTab!=PublicData.MainCurrentPage)
		 {	
		    FragmentTabAdapter.currentTab = PublicData.MainCurrentPage;
		 }		
		 
		 // One-time request to open the recharge tab; the flag is cleared so later resumes do not
		 // repeat it.
		 if(PublicData.callBackCharge){			 
			 tabAdapter.showTableByID(2);
			 PublicData.callBackCharge = false;
		 }
	}
	

	@Override
	public void onClick(View v)
	{
		v.getId();
	}
	
	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) 
	{
		super.startActivityFromFragment(fragment, intent, requestCode);
	
	}

	@Override
	protected void onResumeFragments() 
	{		
	   super.onResumeFragments();
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	  // super is called first so that results of screens started from a fragment, such as
	  // MemberCenterFragment's request 1, still reach that fragment.
	  super.onActivityResult(requestCode, resultCode, data);
	  // Dispatches on resultCode, not requestCode. 0 with data returns to the call tab (0 without
	  // data is Back and keeps the tab) and 2 opens the recharge tab.
	  switch(resultCode)		
	  {
	  case 0:
		  if(data != null) 
		    {
		      tabAdapter.showTableByID(0);
		      Serializable contentInfo = data.getSerializableExtra("CONTENT_INFO");
		      if(!(contentInfo==null))
		      {			 
		    	  // Appends PublicData.CallingNum to the dial buffer, shows the buffer in the call
		    	  // fragment's field with the cursor at the end, then shows the keypad.
		    	  CallViewFragment.sbInputNum.append(PublicData.CallingNum);
		    	  ((CallViewFragment) fragments.get(0)).getPhoneView().setText(CallViewFragment.sbInputNum.toString());
		    	  ((CallViewFragment) fragments.get(0)).getPhoneView().setSelection(CallViewFragment.sbInputNum.toString().length());
		    	  tabAdapter.showKeyboard();
		      }			  
			  else
			  {
		    	  Serializable oContactInfo = data.getSerializableExtra("CONTACT_INFO");
			      if(!(oContactInfo==null))
			      {		    	  
			    	  CallViewFragment.sbInputNum.append(PublicData.CallingNum);
		    	      ((CallViewFragment) fragments.get(0)).getPhoneView().setText(CallViewFragment.sbInputNum.toString());
		    	      ((CallViewFragment) fragments.get(0)).getPhoneView().setSelection(CallViewFragment.sbInputNum.toString().length());
		    	      tabAdapter.showKeyboard();
			      }
			  }		      
		    }
		  break;
	  case 2:
		  tabAdapter.showTableByID(2);
		  break;
	  }	 
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
	}
}
