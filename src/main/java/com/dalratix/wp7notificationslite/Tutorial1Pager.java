/*
 * Tutorial pager whose pages are the tutorial1Pages string-array items.
 */
package com.dalratix.wp7notificationslite;

import android.app.Activity;

public class Tutorial1Pager extends TutorialPager {

	public Tutorial1Pager(Activity activity) {
		super(activity, R.array.tutorial1Pages);
	}
}
