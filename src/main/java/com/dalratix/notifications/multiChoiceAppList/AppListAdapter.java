package com.dalratix.notifications.multiChoiceAppList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalratix.notifications.commons.R;

import java.util.List;

/**
 * A row per app with its name and its style; a tap opens the style dialog for that app.
 */
public class AppListAdapter extends BaseAdapter implements View.OnClickListener {
	private MultiChoiceAppListActivity activity;
	private List items;

	public AppListAdapter(MultiChoiceAppListActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.app_row, parent, false);
			convertView.setOnClickListener(this);
		}
		AppItem app = (AppItem) items.get(position);
		convertView.setTag(app.getPackageName());
		((TextView) convertView.findViewById(R.id.title)).setText(app.getName());
		// read as the two-row dialog reads it: 2 or missing is disabled
		Object style = activity.styleByPackage.get(app.getPackageName());
		boolean disabled = style == null || style.equals(2);
		((TextView) convertView.findViewById(R.id.subtitle)).setText(disabled ? R.string.disabledStyle : R.string.notifyStyle);
		return convertView;
	}

	public void onClick(View row) {
		activity.currentPackage = (String) row.getTag();
		// a dialog closed with Back is kept: build it again for this app's style
		activity.removeDialog(0);
		activity.showDialog(0);
	}
}
