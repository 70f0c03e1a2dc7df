/*
 * Accessibility service that opens the second tutorial on first launch. On create it loads the
 * "main" settings and the saved style, writes default per-app styles when none are stored, saves
 * the style, then sets fixed accent and text colors.
 */
package com.dalratix.wp7notificationslite;

import android.content.Intent;
import android.graphics.Color;

import com.dalratix.notifications.commons.NotificationUtils;
import com.dalratix.notifications.commons.service.NotificationAccessibilityService;
import com.dalratix.notifications.commons.service.NotificationServiceHub;

public class WP7NotificationsAccessibilityService extends
NotificationAccessibilityService {

	@Override
	public final void onFirstLaunch() {		
		Intent intent = new Intent(context, Tutorial2Activity.class);
		// A service has no activity task, so Android needs NEW_TASK to start an activity from it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		getManager().getStyle().reset();

		NotificationServiceHub.getInstance().getSettings().setName("main");
		NotificationServiceHub.getInstance().getSettings().load();

		getManager().getStyle().load();
		// When the preferences file has no "choixApplis" entry, default per-app styles are
		// created.
		if(NotificationUtils.readPreference(getManager().getContext(), context.getString(R.string.prefsName), "choixApplis")==null){
			NotificationUtils.createDefaultStyles(context);
		}
		getManager().getStyle().save();

		// The colors are applied after save() has run.
		getManager().getStyle().setAccentColor(Color.parseColor("#8acf25"));
		getManager().getStyle().setTextColor(Color.parseColor("#ffffff"));

	}
}
