package com.dalratix.notifications.commons.popup;

import android.view.View;
import android.view.animation.Animation;

import com.dalratix.notifications.commons.notification.NotificationData;

/**
 * Built for each page but handed to no view: the page's buttons dismiss without it.
 */
public class DismissAnimator {

	public DismissAnimator(PopupActivity activity, View view, Animation animation, NotificationData notification) {
	}
}
