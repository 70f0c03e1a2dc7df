package com.dalratix.notifications.multiChoiceAppList;

import android.os.AsyncTask;

/**
 * Loads the installed apps in the background, then shows them and closes the loading dialog.
 */
public class LoadAppsTask extends AsyncTask<String, Void, Void> {
	private MultiChoiceAppListActivity activity;

	public LoadAppsTask(MultiChoiceAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(String... params) {
		MultiChoiceAppListActivity.loadInstalledApps(activity);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.adapter.notifyDataSetChanged();
		activity.loadingDialog.dismiss();
	}
}
