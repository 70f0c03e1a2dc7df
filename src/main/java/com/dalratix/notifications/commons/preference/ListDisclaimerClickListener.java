package com.dalratix.notifications.commons.preference;

import android.app.Activity;
import android.content.Context;

/**
 * The disclaimer of a list preference.
 */
public class ListDisclaimerClickListener extends DisclaimerClickListener {

	public ListDisclaimerClickListener(Activity activity, String entryToCheck, Context context, String disclaimerText) {
		super(activity, entryToCheck, context, disclaimerText);
	}
}
