package com.dalratix.notifications.commons.popup;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dalratix.notifications.commons.notification.NotificationData;

/**
 * Built for each page but handed to no view: the pager does the swiping.
 */
public class SwipeAnimator {

	public SwipeAnimator(PopupActivity activity, View view, Animation clickAnimation, NotificationData notification,
			RelativeLayout notificationView, Animation releaseAnimation) {
	}
}
