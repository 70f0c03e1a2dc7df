/*
 * Pager adapter that builds one plain TextView per string of a resource array. The array is read
 * once in the constructor, and pages are added to and removed from the container as the pager asks
 * for them.
 */
package com.dalratix.wp7notificationslite;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Pages of tutorial text, one per item of a string-array.
 */
public class TutorialPager extends PagerAdapter {
	private Activity activity;
	private String[] pages;

	public TutorialPager(Activity activity, int pagesArray) {
		this.activity = activity;
		this.pages = activity.getResources().getStringArray(pagesArray);
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page is built fresh and returned as its own key, which is why isViewFromObject can
		// compare by identity.
		TextView page = new TextView(activity);
		page.setText(pages[position]);
		// setTextSize takes scaled pixels (sp), while setPadding takes raw pixels.
		page.setTextSize(20);
		page.setPadding(30, 30, 30, 30);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
