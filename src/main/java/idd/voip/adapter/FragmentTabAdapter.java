/*
 * Switches the fragments of a tab host when a radio button is checked. Each fragment is hidden or
 * shown instead of being replaced, so a fragment keeps its state once it has been added. The shown
 * tab's index is kept in the static currentTab and copied to PublicData.MainCurrentPage.
 * showTableByID and showKeyboard check buttons by code, which triggers the same listener.
 */
package idd.voip.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import idd.voip.main.PublicData;
import idd.voip.main.R;

import java.util.List;

/**
 * Shows fragment i in the container when radio button i of the group is checked.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Static, so all adapters share it and it outlives the activity; it starts at 0, so fragment 0
	 * is taken as the first one shown.
	 */
	public static int currentTab;
	private FragmentActivity activity;
	private List<Fragment> fragments;
	private int containerId;
	private RadioGroup radioGroup;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId,
			RadioGroup radioGroup) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.radioGroup = radioGroup;
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			// Buttons are matched by child index, so the order of the group's children must match
			// the fragment list; checking the current tab does nothing.
			if (group.getChildAt(i).getId() == checkedId && i != currentTab) {
				Fragment target = fragments.get(i);
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				// This runs before currentTab is updated, so it hides the tab being left.
				ft.hide(getCurrentFragment());
				// The first visit adds the fragment to the container; later visits only show it.
				if (target.isAdded()) {
					ft.show(target);
				} else {
					ft.add(containerId, target);
				}
				ft.commit();
				currentTab = i;
				PublicData.MainCurrentPage = i;
			}
		}
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	public void showTableByID(int index) {
		((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
	}

	/** Goes to the call tab and shows its dial pad. */
	public void showKeyboard() {
		showTableByID(0);
		// getView is null until fragment 0 has created its view, so this needs the call tab to
		// have been shown at least once.
		fragments.get(0).getView().findViewById(R.id.lydial).setVisibility(View.VISIBLE);
	}
}
