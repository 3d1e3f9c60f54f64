package idd.voip.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import idd.voip.account.RegisterActivity_2;
import idd.voip.basic.BasicActivity;

/**
 * The first-run guide: one page whose button goes on to the register screen, or to the main
 * screen when a user is already stored.
 */
public class GuideActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		findViewById(R.id.btn_guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		PublicData.isShowGuideImage = false;
		Class<?> next = PublicData.LoginUser.equals("") ? RegisterActivity_2.class : MainActivity.class;
		startActivity(new Intent(context, next));
		finish();
	}
}
