/*
 * Concrete app list that offers only the notify and disabled styles. Its default map gives style 0
 * to four fixed packages and saves it under "choixApplis".
 */
package com.dalratix.wp7notificationslite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dalratix.notifications.multiChoiceAppList.MultiChoiceAppListActivity;

import java.io.IOException;
import java.util.HashMap;

public class WP7NotificationsMultiChoiceAppList extends MultiChoiceAppListActivity {
	
	@Override
	public final HashMap createDefaultStyleMap(Context context) {
		SharedPreferences preferences=context.getSharedPreferences(context.getString(R.string.prefsName), Context.MODE_PRIVATE);
		// create list
		HashMap stylesByPackage=new HashMap();
		// With two rows, a stored 0 preselects row 0 (notify); com.android.mms has no entry, so
		// its dialog opens on row 1 (disabled).
		stylesByPackage.put("com.android.phone",0);
		stylesByPackage.put("messaging",0);
		stylesByPackage.put("com.google.android.gsf",0);
		stylesByPackage.put("com.google.android.gm",0);
	
		// save list
		SharedPreferences.Editor editor=preferences.edit();
		try {
			// If serialization throws, nothing is stored, yet commit still runs and the map is
			// still returned.
			editor.putString("choixApplis",com.dalratix.notifications.commons.serialization.ObjectSerializer.serialize(stylesByPackage));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// commit writes at once and reports success, so the map is on disk before loading goes on.
		editor.commit();
		return stylesByPackage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flags are set before super.onCreate, which leaves notify on and silence off, the
		// two-row case.
		enableNotify();
		disableSilence();
		super.onCreate(savedInstanceState);
	}	
}
