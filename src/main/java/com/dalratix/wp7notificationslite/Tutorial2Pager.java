/*
 * Tutorial pager whose pages are the tutorial2Pages string-array items.
 */
package com.dalratix.wp7notificationslite;

import android.app.Activity;

public class Tutorial2Pager extends TutorialPager {

	public Tutorial2Pager(Activity activity) {
		super(activity, R.array.tutorial2Pages);
	}
}
