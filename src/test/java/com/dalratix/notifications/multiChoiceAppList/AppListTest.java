/*
 * Tests the app picker list and both tutorial pagers. open() installs the given packages and swaps
 * AsyncTask's executor for a paused one. It then builds the list activity, runs the queued
 * background work and drains the main looper, so rows exist before the test reads them. Tapping a
 * row opens a two-choice dialog whose pick is written into the serialized choixApplis map, keyed
 * by package name.
 */
package com.dalratix.notifications.multiChoiceAppList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalratix.notifications.AppTestBase;
import com.dalratix.notifications.commons.serialization.ObjectSerializer;
import com.dalratix.wp7notificationslite.R;
import com.dalratix.wp7notificationslite.Tutorial1Activity;
import com.dalratix.wp7notificationslite.Tutorial2Activity;
import com.dalratix.wp7notificationslite.WP7NotificationsMultiChoiceAppList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.*;

/**
 * The tall screen lets every row be laid out as a child of the ListView, so the loops over
 * getChildAt see the whole list.
 */
@Config(qualifiers = "h2000dp")
public class AppListTest extends AppTestBase {

	/**
	 * pkgLabels alternates package names and labels, so its length must be even; an odd count
	 * throws ArrayIndexOutOfBoundsException on the last label.
	 */
	private ListView open(String... pkgLabels) {
		for (int i = 0; i < pkgLabels.length; i += 2) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkgLabels[i];
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkgLabels[i];
			info.applicationInfo.nonLocalizedLabel = pkgLabels[i + 1];
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		// The paused executor holds the list's background loading until runAll(), so loading ends
		// at a known point instead of racing the assertions.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Activity list = Robolectric.buildActivity(WP7NotificationsMultiChoiceAppList.class,
				new Intent(app, WP7NotificationsMultiChoiceAppList.class)).setup().get();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListActivity) list).getListView();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first laid-out row with that title, or throws an AssertionError naming it. For
	 * labels shared by several rows, such as "Notes", the tests use getChildAt instead.
	 */
	private View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.title).equals(title)) return list.getChildAt(i);
		}
		throw new AssertionError(title);
	}

	private AlertDialog tap(ListView list, String title) {
		return tap(row(list, title));
	}

	private AlertDialog tap(View row) {
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private Map stored() throws Exception {
		return (Map) ObjectSerializer.deserialize(prefs().getString("choixApplis", ""));
	}

	@Test
	public void listsFixedAppsThenOthersByLabelAndStoresTheChosenStyle() throws Exception {
		// The expected order puts five fixed entries first, then other apps by label regardless of
		// case (apple, Banana, cherry), then the two "Notes" rows and the app's own entry. The
		// Gmail package appears only as the fixed "Gmail" row, never under its label "Gmail app".
		ListView list = open("c.c", "cherry", "n.two", "Notes", "a.a", "apple", "b.b", "Banana", "n.one", "Notes",
				"com.google.android.gm", "Gmail app");
		// The latest dialog at this point must already be dismissed once loading has finished.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) titles.add(text(list.getChildAt(i), R.id.title));
		assertEquals(Arrays.asList("Phone", "Messaging", "Gmail", "Talk", "Messaging (Compatibility)",
				"apple", "Banana", "cherry", "Notes", "Notes", app.getString(R.string.app_name)), titles);
		// apps labelled alike keep their own packages
		for (int i = 8; i < 10; i++) {
			// Rows 8 and 9 are the two "Notes" rows. Picking item 0 on one and item 1 on the other
			// must give styles 0 and 2 to n.one and n.two, which proves each tap updates its own
			// row's package.
			shadowOf(tap(list.getChildAt(i))).clickOnItem(i - 8);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Compared as sets because which of the two rows holds which package is not fixed.
		assertEquals(new HashSet<Object>(Arrays.asList(0, 2)), new HashSet<Object>(Arrays.asList(stored().get("n.one"), stored().get("n.two"))));

		AlertDialog dialog = tap(list, "Phone");
		ListView rows = dialog.getListView();
		assertEquals(2, rows.getCount());
		assertEquals("Notify", rows.getAdapter().getItem(0).toString());
		assertEquals("Disabled", rows.getAdapter().getItem(1).toString());
		// Phone has no stored style yet, and its dialog preselects Notify.
		assertEquals(0, rows.getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Choosing "Disabled", item 1, stores style 2, not the item index.
		assertEquals(2, stored().get("com.android.phone"));
		assertEquals("Disabled", text(row(list, "Phone"), R.id.subtitle));
		assertEquals(1, tap(list, "Phone").getListView().getCheckedItemPosition());
	}

	@Test
	public void dialogPreselectsNotifyForStoredZeroElseDisabled() throws Exception {
		// A stored 0 must preselect Notify. A stored 2 and an app with no entry, cherry, both
		// preselect Disabled, unlike Phone in the test above. Cancelling each dialog must leave
		// the stored map exactly as seeded, and apple is checked again after the others.
		HashMap<String, Integer> styles = new HashMap<String, Integer>();
		styles.put("a.a", 0);
		styles.put("b.b", 2);
		prefs().edit().putString("choixApplis", ObjectSerializer.serialize(styles)).commit();
		ListView list = open("a.a", "apple", "b.b", "Banana", "c.c", "cherry");
		String[] titles = {"apple", "Banana", "cherry", "apple"};
		int[] checked = {0, 1, 1, 0};
		for (int i = 0; i < titles.length; i++) {
			AlertDialog dialog = tap(list, titles[i]);
			assertEquals(titles[i], checked[i], dialog.getListView().getCheckedItemPosition());
			dialog.cancel();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(styles, stored());
	}

	@Test
	public void tutorialsShowTheirPagesOneBySwipe() {
		List<Class<? extends Activity>> tutorials = Arrays.asList(Tutorial1Activity.class, Tutorial2Activity.class);
		int[] pages = { R.array.tutorial1Pages, R.array.tutorial2Pages };
		// For each tutorial, steps through every page and collects each distinct text from the
		// pager's children, which can include neighbouring pages. It then expects exactly the
		// tutorial's string array in order.
		for (int t = 0; t < pages.length; t++) {
			ViewPager pager = (ViewPager) Robolectric.buildActivity(tutorials.get(t), new Intent(app, tutorials.get(t)))
					.setup().get().findViewById(R.id.banner_pager);
			List<String> shown = new ArrayList<String>();
			for (int page = 0; page < pager.getAdapter().getCount(); page++) {
				pager.setCurrentItem(page);
				shadowOf(Looper.getMainLooper()).idle();
				for (int i = 0; i < pager.getChildCount(); i++) {
					String text = ((TextView) pager.getChildAt(i)).getText().toString();
					if (!shown.contains(text)) shown.add(text);
				}
			}
			assertEquals(Arrays.asList(app.getResources().getStringArray(pages[t])), shown);
		}
	}
}
