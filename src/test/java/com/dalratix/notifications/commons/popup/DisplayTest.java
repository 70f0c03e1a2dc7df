/*
 * Tests for what the notification hub shows, using Robolectric shadows. AppNotification and
 * SmsNotification objects are built directly and handed to the hub's popup or banner display. The
 * tests then check PopupActivity's pager pages and arrows, its open, dismiss, long-press and back
 * actions, banner views in the window manager with timeout, position, tap and swipe, emoticon
 * spans, and the preference test entries. Each action goes through the hub's shared queue, so the
 * tests read it back after every step.
 */
package com.dalratix.notifications.commons.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalratix.notifications.AppTestBase;
import com.dalratix.notifications.commons.image.EmojiTextView;
import com.dalratix.notifications.commons.notification.AppNotification;
import com.dalratix.notifications.commons.notification.SmsNotification;
import com.dalratix.notifications.commons.preference.AlertPreferences;
import com.dalratix.notifications.commons.preference.BannerPreferences;
import com.dalratix.notifications.commons.service.NotificationServiceHub;
import com.dalratix.wp7notificationslite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class DisplayTest extends AppTestBase {

	private static final String MAIL = "com.example.mail";

	/**
	 * Starts the hub on every call and returns the shared instance, so each helper works on the
	 * same queue.
	 */
	private NotificationServiceHub hub() {
		NotificationServiceHub.getInstance().start(app);
		return NotificationServiceHub.getInstance();
	}

	/**
	 * The title doubles as key and text prefix. "A" gets text "A text" and a content intent with
	 * action "open.A", which tests match after a tap.
	 */
	private AppNotification note(String pkg, String title) {
		AppNotification n = new AppNotification();
		n.setPackageName(pkg);
		n.setTitle(title);
		n.setText(title + " text");
		n.setKey(title);
		n.setContentIntent(PendingIntent.getActivity(app, 0, new Intent("open." + title), PendingIntent.FLAG_IMMUTABLE));
		return n;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first notification starts the popup; the others reach the open popup. */
	private PopupActivity popup(AppNotification... notes) {
		// Only the first show starts the activity; it is then built from that started intent.
		hub().getPopups().show(notes[0]);
		PopupActivity activity = Robolectric.buildActivity(PopupActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		for (int i = 1; i < notes.length; i++) {
			hub().getPopups().show(notes[i]);
		}
		idle();
		// Drains any further starts, so later reads of started activities see only what the test
		// itself causes.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		return activity;
	}

	private SmsNotification sms(String sender, String address) {
		SmsNotification n = new SmsNotification();
		n.setSender(sender);
		n.setAddress(address);
		n.setKey(sender);
		return n;
	}

	/**
	 * Finds a page by title among the pager's created children. Pages not yet created are not
	 * found, so tests move the pager first.
	 */
	private View page(PopupActivity activity, String title) {
		ViewPager pager = activity.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (text(page, R.id.title).equals(title)) {
				return page;
			}
		}
		throw new AssertionError("no page " + title);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Expects View visibility constants, such as View.INVISIBLE or View.VISIBLE.
	 */
	private static void assertArrows(View page, int left, int right) {
		assertEquals(left, page.findViewById(R.id.arrow_left).getVisibility());
		assertEquals(right, page.findViewById(R.id.arrow_right).getVisibility());
	}

	/**
	 * Every view the window manager holds, including a screen's own window.
	 */
	private List<View> banners() {
		return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/**
	 * Runs the entry's click listener directly, without a touch.
	 */
	private void click(Class<? extends PreferenceActivity> screen, String key) {
		Preference entry = Robolectric.buildActivity(screen).setup().get().findPreference(key);
		entry.getOnPreferenceClickListener().onPreferenceClick(entry);
	}

	@Test
	public void popupShowsQueuedPagesInThemeWithArrowsAndLiteEmoticonsAsText() {
		prefs().edit().putString("al_theme", "light").commit();
		AppNotification a = note(app.getPackageName(), "A");
		a.setText("See you :) tonight");
		// Three queued notifications give three pages. "A" keeps ":)" as plain text, which the
		// lite build is expected to do.
		PopupActivity activity = popup(a, note(app.getPackageName(), "B"), note(app.getPackageName(), "C"));
		ViewPager pager = activity.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		View first = page(activity, "A");
		assertEquals("See you :) tonight", text(first, R.id.text));
		assertEquals(app.getColor(R.color.light_textColor), ((TextView) first.findViewById(R.id.title)).getCurrentTextColor());
		assertFalse(text(first, R.id.clic).isEmpty());
		assertFalse(text(first, R.id.dismiss).isEmpty());
		// Left arrow hidden on the first page, right arrow hidden on the last, and both shown in
		// between.
		assertArrows(first, View.INVISIBLE, View.VISIBLE);
		assertArrows(page(activity, "B"), View.VISIBLE, View.VISIBLE);
		// Page C is created only after the pager moves to it.
		pager.setCurrentItem(2, false);
		assertArrows(page(activity, "C"), View.VISIBLE, View.INVISIBLE);
		// Binding a null notification leaves the title empty, with no failure.
		View blank = LayoutInflater.from(activity).inflate(R.layout.popup_page, null);
		activity.bindNotification((RelativeLayout) blank, null);
		assertEquals("", text(blank, R.id.title));
	}

	@Test
	public void openButtonFiresTheIntentEmptiesTheQueueAndCloses() {
		PopupActivity activity = popup(note(app.getPackageName(), "A"), note(app.getPackageName(), "B"));
		page(activity, "A").findViewById(R.id.clic).performClick();
		assertEquals("open.A", shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(hub().getQueue().getNotifications().isEmpty());
		assertFalse(hub().getQueue().isPopupOpen());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dismissRemovesOnePageAndTheLastClosesThePopup() {
		PopupActivity activity = popup(note(app.getPackageName(), "A"), note(app.getPackageName(), "B"));
		// Dismissing one of two pages keeps the popup open with one page left.
		page(activity, "A").findViewById(R.id.dismiss).performClick();
		idle();
		assertEquals(1, hub().getQueue().getNotifications().size());
		assertFalse(activity.isFinishing());
		View last = page(activity, "B");
		// A lone page shows neither arrow.
		assertArrows(last, View.INVISIBLE, View.INVISIBLE);
		last.findViewById(R.id.dismiss).performClick();
		assertTrue(hub().getQueue().getNotifications().isEmpty());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Shows the page first, so it exists before its dismiss button is long-pressed.
	 */
	private void longPress(PopupActivity activity, int position, String title) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
		idle();
		assertTrue(page(activity, title).findViewById(R.id.dismiss).performLongClick());
		idle();
	}

	@Test
	public void longPressOnDismissRemovesTheShownPagesRelatedOnes() {
		// Installs the mail package, so its notification belongs to a known app.
		PackageInfo mail = new PackageInfo();
		mail.packageName = MAIL;
		shadowOf(app.getPackageManager()).installPackage(mail);
		AppNotification a = note(app.getPackageName(), "A"), m = note(MAIL, "M"), b = note(app.getPackageName(), "B");
		SmsNotification ann = sms("Ann", "+1"), bob = sms("Bob", "+2"), annAgain = sms("Ann again", "+1");
		// Related pages share a package for app notifications or an address for SMS. Queue order:
		// a, m, ann, bob, annAgain, b.
		PopupActivity activity = popup(a, m, ann, bob, annAgain, b);
		// Ann at index 2 removes ann and annAgain, which share "+1".
		longPress(activity, 2, "Ann");
		assertEquals(Arrays.asList(a, m, bob, b), hub().getQueue().getNotifications());
		longPress(activity, 1, "M");
		assertEquals(Arrays.asList(a, bob, b), hub().getQueue().getNotifications());
		// A removes a and b, which share the app's package, leaving only bob.
		longPress(activity, 0, "A");
		assertEquals(Arrays.asList(bob), hub().getQueue().getNotifications());
		assertFalse(activity.isFinishing());
		longPress(activity, 0, "Bob");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyDismissesAllAndLetsTheScreenSleep() {
		PopupActivity activity = popup(note(app.getPackageName(), "A"), note(MAIL, "M"));
		// The open popup holds a wake lock until it is closed.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hub().getQueue().getNotifications().isEmpty());
		assertFalse(hub().getQueue().isPopupOpen());
		assertTrue(activity.isFinishing());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void popupThatLeftTheScreenComesBackInFrontWithTheNewPage() {
		hub().getPopups().show(note(app.getPackageName(), "A"));
		ActivityController<PopupActivity> popup = Robolectric.buildActivity(PopupActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		hub().getPopups().show(note(app.getPackageName(), "B"));
		// Home
		popup.pause().stop();
		// Drains the start caused by showing B while the popup was open.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// Once the popup has stopped, a new page starts PopupActivity again. The test delivers
		// that start as a new intent to the same activity.
		hub().getPopups().show(note(app.getPackageName(), "C"));
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(PopupActivity.class.getName(), again.getComponent().getClassName());
		popup.newIntent(again).restart().resume();
		ViewPager pager = popup.get().findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		idle();
		assertEquals("C text", text(page(popup.get(), "C"), R.id.text));
	}

	@Test
	public void emojiTextViewShowsEmoticonTokensAsImages() {
		EmojiTextView view = new EmojiTextView(app, null);
		view.setEmojiSize(20);
		// Two tokens become images. ":)" touching a letter, as in "a:)", stays as text.
		view.setEmojiText("hi :) a:) <3");
		Spanned text = (Spanned) view.getText();
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals("smile", spans[0].getSource());
		assertEquals("love", spans[1].getSource());
		// The emoji size is given in dp and scaled by display density to pixel width.
		assertEquals((int) (20 * app.getResources().getDisplayMetrics().density), spans[0].getDrawable().getBounds().width());
		assertTrue(text.toString().contains(" a:) "));
	}

	@Test
	public void bannerShowsTheNotificationUntilItsTimeout() {
		// A timeout of "3" keeps the banner for 3,000 ms: present at 2,900 ms and gone at 3,000
		// ms.
		prefs().edit().putString("bannertimeout", "3").commit();
		hub().getBanners().show(note(app.getPackageName(), "A"));
		idle();
		assertEquals(1, banners().size());
		assertEquals("A", text(banners().get(0), R.id.title));
		assertEquals("A text", text(banners().get(0), R.id.text));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(1, banners().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(banners().isEmpty());
	}

	@Test
	public void bottomBannerOpensTheNotificationOnTap() {
		prefs().edit().putString("bannerposition", "bottom").commit();
		hub().getBanners().show(note(app.getPackageName(), "A"));
		idle();
		View banner = banners().get(0);
		// The bottom position sets the window gravity to BOTTOM.
		assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) banner.getLayoutParams()).gravity);
		banner.performClick();
		assertEquals("open.A", shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(banners().isEmpty());
	}

	/**
	 * A 100 ms drag at height 20 from fromX to toX, passing through the midpoint.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 20, 0));
	}

	@Test
	public void leftSwipeOnTheBannerDismissesOrOpensItAsSet() {
		// Both modes remove the banner; only "open" fires its intent.
		for (String mode : new String[] { "dismiss", "open" }) {
			prefs().edit().putString("leftswipemode", mode).commit();
			hub().getBanners().show(note(app.getPackageName(), "A"));
			idle();
			// From 400 to 100 is a leftward swipe.
			swipe(banners().get(0), 400, 100);
			assertTrue(banners().isEmpty());
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(mode.equals("open") ? "open.A" : null, opened == null ? null : opened.getAction());
		}
	}

	@Test
	public void bannerTestEntryShowsABanner() {
		click(BannerPreferences.class, "bannertest");
		idle();
		// the screen's own window comes first
		assertEquals(app.getString(R.string.testTitle), text(banners().get(1), R.id.title));
	}

	@Test
	public void alertTestEntryStartsThePopup() {
		// The test entry starts a popup whose page carries the test title and text.
		click(AlertPreferences.class, "al_test");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PopupActivity.class.getName(), started.getComponent().getClassName());
		PopupActivity activity = Robolectric.buildActivity(PopupActivity.class, started).setup().get();
		assertEquals(app.getString(R.string.testText), text(page(activity, app.getString(R.string.testTitle)), R.id.text));
	}
}
