/*
 * List adapter that shows one content_item row per entry, with its name, number and date.
 */
package idd.voip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import idd.voip.content.ContentBean;
import idd.voip.main.R;

import java.util.List;

/**
 * One row per entry: name, number and date.
 */
public class ListViewContentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is kept by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<ContentBean> items;

	public ListViewContentAdapter(Context context, List<ContentBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has none to recycle; attachToRoot is false because
		// the ListView adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.content_item, parent, false);
		}
		ContentBean bean = items.get(position);
		((TextView) convertView.findViewById(R.id.txt_name)).setText(bean.getDisplayName());
		((TextView) convertView.findViewById(R.id.txt_number)).setText(bean.getPhoneNum());
		((TextView) convertView.findViewById(R.id.txt_date)).setText(bean.getContentData());
		return convertView;
	}
}
