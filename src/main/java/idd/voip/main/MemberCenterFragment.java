/*
 * Shows the member tab. It inflates the member layout and wires click handlers that open the
 * balance, rate, info, message, sign-in, share and settings screens, logging an analytics event
 * for each. Three tab-like items (member, balance, rate) share one green highlight. Touch
 * listeners on the balance and rate buttons move it while pressed, resetTabColors clears all
 * three, and onActivityResult puts it back on member after a launched screen returns. onResume
 * shows or hides the message and settings badges based on BusinessData.
 */
package idd.voip.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import idd.voip.call.BusinessData;
import idd.voip.member.MemberInfoActivity;
import idd.voip.member.MemberMsgActivity;
import idd.voip.member.MemberSettingActivity;
import idd.voip.member.MemberShareActivity;
import idd.voip.member.MemberSignActivity;
import idd.voip.member.RateInfoActivity;
import idd.voip.setting.InquiryCostActivity;

public class MemberCenterFragment extends Fragment implements View.OnClickListener
{
    private RelativeLayout rlMemberInfo,rlMemberSign,rlMemberShare,rlMemberMsg;
    Button btnBalanceList;
	Button btnRateInfo;
	private ImageButton btnSettings;
	private ImageView imgMsgUpdate,imgUpdateSetting;
	Button btnMember;
    View viewMember,viewBalance,viewRate;
    /**
     * Set from the inflated view in onCreateView and used for colour lookups; it stays null until
     * that runs.
     */
    Context context;
   
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Inflated without attaching, because the container attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_member, container, false);
		context=view.getContext();
		bindViews(view);
		return view;
	}
	
	private void bindViews(View view)
	{	
		btnBalanceList = (Button)view.findViewById(R.id.btn_balancelist);
		rlMemberInfo=(RelativeLayout)view.findViewById(R.id.rl_member_info);
		rlMemberSign=(RelativeLayout)view.findViewById(R.id.rl_member_sign);
		rlMemberShare=(RelativeLayout)view.findViewById(R.id.rl_member_share);
		btnSettings = (ImageButton) view.findViewById(R.id.btnSet);
		btnRateInfo = (Button)view.findViewById(R.id.btn_rate_info);
		btnMember=(Button)view.findViewById(R.id.btn_member);
		rlMemberMsg=(RelativeLayout)view.findViewById(R.id.rl_member_msg);
		imgMsgUpdate = (ImageView) view.findViewById(R.id.img_msg_updata);
		imgUpdateSetting = (ImageView) view.findViewById(R.id.imgUpdate_setting);
		
		viewMember=view.findViewById(R.id.view_member);
		viewBalance=view.findViewById(R.id.view_banlce);
		viewRate=view.findViewById(R.id.view_rate);
		
		btnBalanceList.setOnClickListener(this);
		rlMemberInfo.setOnClickListener(this);
		rlMemberSign.setOnClickListener(this);
		rlMemberShare.setOnClickListener(this);
		btnSettings.setOnClickListener(this);
		btnRateInfo.setOnClickListener(this);
		rlMemberMsg.setOnClickListener(this);
		
		// Pressing highlights the balance item and releasing moves the highlight back to member.
		// Returning false leaves the event unconsumed, so the click listener still opens the
		// screen.
		btnBalanceList.setOnTouchListener(new View.OnTouchListener()
		{					
			public boolean onTouch(View v, MotionEvent event)
			{			
			   switch (event.getAction()){
			       case MotionEvent.ACTION_DOWN:
			       {
			    	  resetTabColors();
		     		  viewBalance.setBackgroundColor(getResources().getColor(R.color.bg_green));
		     		  btnBalanceList.setTextColor(getResources().getColor(R.color.bg_green));
			    	  break;
			        }
			        case MotionEvent.ACTION_UP:
			        {
			    	  resetTabColors();
			    	  btnMember.setTextColor(context.getResources().getColor(R.color.bg_green));
		        	  viewMember.setBackgroundColor(context.getResources().getColor(R.color.bg_green));
			    	  break;
			         }
			    }
			    return false;
		}	
		});
		
		// Same press and release highlighting for the rate item.
		btnRateInfo.setOnTouchListener(new View.OnTouchListener()
		{					
			public boolean onTouch(View v, MotionEvent event)
			{			
			   switch (event.getAction()){
			       case MotionEvent.ACTION_DOWN:
			       {
		     		   	  resetTabColors();
		     		   	  viewRate.setBackgroundColor(getResources().getColor(R.color.bg_green));
		     		      btnRateInfo.setTextColor(getResources().getColor(R.color.bg_green));
			    	  break;
			        }
			        case MotionEvent.ACTION_UP:
			        {
			      	  resetTabColors();
			          btnMember.setTextColor(context.getResources().getColor(R.color.bg_green));
		        	  viewMember.setBackgroundColor(context.getResources().getColor(R.color.bg_green));
			    	  break;
			         }
			    }
			    return false;
		}	
		});
	}
	/**
	 * Sets all three items to black text and the btn_delete background; each caller then colours
	 * one item green, so only one looks selected.
	 */
	final void resetTabColors() {
		 btnMember.setTextColor(context.getResources().getColor(R.color.textcolor_black));
		 btnBalanceList.setTextColor(context.getResources().getColor(R.color.textcolor_black));
		 btnRateInfo.setTextColor(context.getResources().getColor(R.color.textcolor_black));
		 viewMember.setBackgroundColor(context.getResources().getColor(R.color.btn_delete));
		 viewBalance.setBackgroundColor(context.getResources().getColor(R.color.btn_delete));
		 viewRate.setBackgroundColor(context.getResources().getColor(R.color.btn_delete));
	}

	/**
	 * Balance and rate screens start with startActivityForResult (request 1), so onActivityResult
	 * restores the member highlight. Screens with withoutResult true start through the activity
	 * without a result.
	 */
	@Override
	public void onClick(View v) {
		// Stays null for sign-in and for unknown views, so the launch block at the end skips them.
		Intent intent = null;
		boolean withoutResult = false;
		switch (v.getId()) {
		case R.id.btn_balancelist:// 话费余额
			MobclickAgent.onEvent(getActivity(), "call list");
			intent = new Intent(getActivity(), InquiryCostActivity.class);
			withoutResult = false;
			break;
		case R.id.btn_rate_info:// 资费表
			MobclickAgent.onEvent(getActivity(), "idd rate");
			intent = new Intent(getActivity(), RateInfoActivity.class);
			withoutResult = false;
			break;
		case R.id.rl_member_info:// 会员信息
			MobclickAgent.onEvent(getActivity(), "Member info");
			withoutResult = true;
			intent = new Intent(getActivity(), MemberInfoActivity.class);
			break;
		case R.id.rl_member_msg: //消息
			MobclickAgent.onEvent(getActivity(), "Information");
			withoutResult = true;
			intent = new Intent(getActivity(), MemberMsgActivity.class);
			
			break;
		case R.id.rl_member_sign: // 签到
		{
			MobclickAgent.onEvent(getActivity(), "check");
			// Sign-in is launched here with the extra MEMBER_SIGN set to 1 and request code 1, so
			// its return also restores the member highlight.
			Intent signIntent = new Intent(getActivity(), MemberSignActivity.class);
			signIntent.putExtra("MEMBER_SIGN", 1);
			startActivityForResult(signIntent, 1);
			withoutResult = true;
			break;
		}

		case R.id.rl_member_share: //分享
			MobclickAgent.onEvent(getActivity(), "share");
			withoutResult = true;
			intent = new Intent(getActivity(), MemberShareActivity.class);
			break;
			
		case R.id.btnSet: //设置
			MobclickAgent.onEvent(getActivity(), "set");
			withoutResult = true;
			intent = new Intent(getActivity(), MemberSettingActivity.class);
			break;	
			
		default:
			withoutResult = true;
			break;
		}
		if (intent != null) {
			if (withoutResult == false) {
				startActivityForResult(intent, 1);
			} else {
				// Started through the activity, so this fragment's onActivityResult is not called
				// when these screens return.
				getActivity().startActivity(intent);
			}
		}
	}

   	@Override
   	public void onResume() {
   		super.onResume();
   		// The page is named by a fixed string and paired with onPageEnd in onPause.
   		MobclickAgent.onPageStart("MemberCenterFragment");
   		// The message badge needs both the update flag and a non-null message; if either is
   		// missing, the badge is hidden.
   		if (BusinessData.getInstance().isHasMsgUpdate()== true&&
   				BusinessData.getInstance().getMsgInfo()!=null ) {
			imgMsgUpdate.setVisibility(View.VISIBLE);
		} else {
			imgMsgUpdate.setVisibility(View.GONE);
		}

   		// The settings badge follows only BusinessData's update flag.
   		if (BusinessData.getInstance().isHasUpdate()) {
   			imgUpdateSetting.setVisibility(View.VISIBLE);
   		} else {
   			imgUpdateSetting.setVisibility(View.GONE);
   		}
   	}

   	@Override
   	public void onPause() {
   		super.onPause();
   		MobclickAgent.onPageEnd("MemberCenterFragment");
   	}
   	@Override
   	public void onActivityResult(int requestCode, int resultCode, Intent data)
   	{
   		super.onActivityResult(requestCode, resultCode, data);
   		// Runs for any request code and result, including a cancel, so returning from balance,
   		// rate or sign-in always puts the highlight back on member.
   		resetTabColors();
        btnMember.setTextColor(context.getResources().getColor(R.color.bg_green));
        viewMember.setBackgroundColor(context.getResources().getColor(R.color.bg_green));
   	}	

}
