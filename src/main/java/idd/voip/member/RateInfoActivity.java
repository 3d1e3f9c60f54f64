/*
 * Lists the rates from the RateHelper singleton as plain one-line rows. Each row is the
 * call_rate_row format filled with country, code and price as text. The rows are built once in
 * onCreate, and an empty rate list gives an empty list view.
 */
package idd.voip.member;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import idd.voip.basic.BasicActivity;
import idd.voip.call.RateHelper;
import idd.voip.call.RateInfo;
import idd.voip.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rate table: one row per loaded rate.
 */
public class RateInfoActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_info_activity);
		List<String> rows = new ArrayList<String>();
		for (RateInfo rate : RateHelper.getInstance().getRateList()) {
			rows.add(getString(R.string.call_rate_row, rate.getCountry(),
					rate.getCode(), String.valueOf(rate.getPrice())));
		}
		((ListView) findViewById(R.id.lv_rate)).setAdapter(new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1, rows));
	}
}
