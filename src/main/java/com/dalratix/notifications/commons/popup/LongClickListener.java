package com.dalratix.notifications.commons.popup;

import android.view.View;
import android.view.animation.Animation;

import com.dalratix.notifications.commons.notification.NotificationData;

/**
 * A long press on the dismiss button: the page plays the press animation and every notification
 * related to the current one is dismissed.
 */
public class LongClickListener implements View.OnLongClickListener {

	private final PopupActivity activity;
	private final View view;
	private final Animation animation;

	public LongClickListener(PopupActivity activity, View view, Animation animation, NotificationData notification) {
		this.activity = activity;
		this.view = view;
		this.animation = animation;
	}

	@Override
	public boolean onLongClick(View v) {
		view.startAnimation(animation);
		PopupActivity.dismissRelated(activity, activity.getApplicationContext());
		return true;
	}
}
