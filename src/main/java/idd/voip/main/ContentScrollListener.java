/*
 * Attached to the recent list. Any move out of the idle state, by drag or fling, hides the dial
 * pad through CallViewFragment; returning to idle and onScroll do nothing.
 */
package idd.voip.main;

import android.widget.AbsListView;

/**
 * Scrolling the recent list hides the dial pad.
 */
class ContentScrollListener implements AbsListView.OnScrollListener {
	private final CallViewFragment fragment;

	ContentScrollListener(CallViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			fragment.hideDialLayout();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
