/*
 * Feeds the popup's pager from PopupActivity's static notification list: each page is inflated
 * from the page layout, filled by the activity's bindNotification and added to the container, and
 * the page the pager settles on is written back as the queue's current index.
 */
package com.dalratix.notifications.commons.popup;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalratix.notifications.commons.R;
import com.dalratix.notifications.commons.notification.NotificationData;

/**
 * One page per queued notification. Every page is rebuilt when the queue changes.
 */
public class PopupPagerAdapter extends PagerAdapter {

	private final PopupActivity activity;

	public PopupPagerAdapter(PopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return PopupActivity.getNotifications().size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RelativeLayout page = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.popup_page, container, false);
		activity.bindNotification(page, (NotificationData) PopupActivity.getNotifications().get(position));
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

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
		// removed notification leaves no stale page behind.
		return POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Runs as the primary page changes; the queue clamps this index whenever it is read.
		PopupActivity.getServiceHub().getQueue().setCurrentIndex(position);
	}
}
