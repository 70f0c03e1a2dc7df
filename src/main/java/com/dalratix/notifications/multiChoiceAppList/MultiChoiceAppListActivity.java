/*
 * Shows every installed app in a list and lets the user pick a notification style for one package
 * at a time, with styles stored as a serialized HashMap of package name to Integer under the
 * preference key "choixApplis". onCreate attaches an empty adapter, shows a cancelable loading
 * dialog and starts LoadAppsTask with this activity. loadInstalledApps fills displayNames, the
 * static packageNames and the adapter items in the same order: five fixed entries first, then the
 * other apps sorted by label. onCreateDialog reloads the stored map and preselects the style of
 * currentPackage, offering rows chosen by the notify and silence flags, which a subclass sets
 * before calling super.onCreate. Subclasses supply createDefaultStyleMap, used when no map can be
 * read.
 */
package com.dalratix.notifications.multiChoiceAppList;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalratix.notifications.commons.R;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class MultiChoiceAppListActivity extends ListActivity{
	
	//package names matching the displayed app list
	public static String[] packageNames;
	
	//package shown in the style dialog
	String currentPackage;
	
	//number of apps in default app list
	static int defaultAppCount;

	/**
	 * notification dialog boolean
	 */
	private boolean notifyEnabled;
	/**
	 * Together with notifyEnabled this picks the dialog rows: exactly one flag set gives two rows,
	 * otherwise three.
	 */
	private boolean silenceEnabled;
	/**
	 * Final and with no other trigger here, so it must run before onCreateDialog builds the
	 * dialog.
	 */
	public final void enableNotify(){
		notifyEnabled=true;
	}
	public final void disableSilence(){
		silenceEnabled=false;
	}
	
	/**
	 * Empty until loadInstalledApps replaces it with an array sized to the full list.
	 */
	String[] displayNames= new String[0];
	
	/**
	 * loading dialog
	 */
	protected ProgressDialog loadingDialog;
	
	Context context;
	SharedPreferences preferences;
	AppListAdapter adapter;
	List selectedApps;
	/**
	 * Package name to Integer style, re-read from preferences by onCreateDialog, loadInstalledApps
	 * and loadStyleMap.
	 */
	HashMap styleByPackage;
	private static MultiChoiceAppListActivity instance=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context=getApplicationContext();
		// Same preferences file that the subclass writes its default map into.
		preferences=context.getSharedPreferences(context.getString(R.string.prefsName),Context.MODE_PRIVATE);
		String name=context.getResources().getString(R.string.loadingTitle);
		String message=context.getResources().getString(R.string.loadingMessage);
		// The adapter starts with no items so the list can be attached at once; loadInstalledApps
		// later swaps in the real items with setItems.
		adapter=new AppListAdapter(this,new ArrayList());
		setListAdapter(adapter);
		// The last two arguments make the dialog indeterminate and cancelable; cancelling is
		// handled by CancelDialogListener.
		loadingDialog=ProgressDialog.show(this, name,message,true,true);

		loadingDialog.setOnCancelListener(new CancelDialogListener(this,this));
		
		new LoadAppsTask(this).execute();
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		CharSequence[] items=null;

		// Example: notify on and silence off gives the two rows notify and disabled; both flags on
		// or both off give all three rows.
		if(notifyEnabled&&!silenceEnabled){
			items=new CharSequence[]{context.getString(R.string.notifyStyle),context.getString(R.string.disabledStyle)};
		}
		else if(!notifyEnabled&&silenceEnabled){
			items=new CharSequence[]{context.getString(R.string.silenceStyle),context.getString(R.string.disabledStyle)};
		}
		else{
			items=new CharSequence[]{context.getString(R.string.notifyStyle),context.getString(R.string.silenceStyle),context.getString(R.string.disabledStyle)};
		}
		// Read on every call so the dialog shows the latest saved choice; on IOException the
		// previous map is kept, and if that is null an empty one is used.
		String result = preferences.getString("choixApplis", "");
		try {
			styleByPackage=(HashMap)com.dalratix.notifications.commons.serialization.ObjectSerializer.deserialize(result);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if(styleByPackage==null){
			styleByPackage=new HashMap();
		}
		// With three rows the stored style is the row index (0 notify, 1 silence, 2 disabled),
		// and a missing entry selects 2. With two rows a stored 2 selects row 1 (disabled), any
		// other stored value selects row 0, and a missing entry selects row 1.
		int index=1;
		if(notifyEnabled==silenceEnabled){
			if(styleByPackage.containsKey(currentPackage)){
				index=(Integer)styleByPackage.get(currentPackage);
			}
			else{
				index=2;
			}	
		}
		else{
			if(styleByPackage.containsKey(currentPackage)){
				if((Integer)styleByPackage.get(currentPackage)==2){
					index=1;
				}
				else{
					index=0;
				}
			}
			else{
				index=1;
			}	
		}



		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Notification style");
		// index preselects the row; ChoiceDialogListener receives the user's pick.
		builder.setSingleChoiceItems(items, index, new ChoiceDialogListener(this));
		return builder.create();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Redraws the rows on every resume so styles changed elsewhere show up.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * loads the saved styles and the installed apps, default apps first, then the others sorted by label
	 */
	static void loadInstalledApps(MultiChoiceAppListActivity activity) {
		PackageManager packageManager=activity.getApplicationContext().getPackageManager();
		String result=activity.preferences.getString("choixApplis", "");
		// These five packages are left out of the scan and placed first; the slots 0 to 4 below
		// are written by hand, so this list and those assignments must change together.
		ArrayList<String> defaultPackages=new ArrayList<String>();
		defaultPackages.add("com.android.phone");
		defaultPackages.add("messaging");
		defaultPackages.add("com.google.android.gm");
		defaultPackages.add("com.google.android.gsf");
		defaultPackages.add("com.android.mms");
		defaultAppCount=defaultPackages.size();
		String[] ignoredPackages=new String[defaultPackages.size()];
		int i=0;
		for(String defaultPackage : defaultPackages){
			ignoredPackages[i]=defaultPackage;
			i++;
		}
		// Any exception here, not only IOException, falls through to the subclass defaults when
		// the map is still null.
		try {
			activity.styleByPackage=(HashMap)com.dalratix.notifications.commons.serialization.ObjectSerializer.deserialize(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(activity.styleByPackage==null){
			activity.styleByPackage=activity.createDefaultStyleMap(activity.context);
		}
		List<ApplicationInfo> packages=packageManager.getInstalledApplications(0);
		ArrayList<String> labelList=new ArrayList<String>();
		ArrayList<String> packageList=new ArrayList<String>();
		// One try covers the whole loop: a failure stops the scan and keeps the apps found so far,
		// and since both lists grow in the same step, index k names the same app in each.
		try {
			for(ApplicationInfo packageInfo : packages){
				boolean ignore=false;
				for(String ignoredPackage : ignoredPackages){
					if(packageInfo.packageName.toString().equals(ignoredPackage)){
						ignore=true;
					}
				}
				if(!ignore){
					labelList.add(packageInfo.loadLabel(packageManager).toString());
					packageList.add(packageInfo.packageName.toString());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Object[] sortedLabels=labelList.toArray();
		// Collator gives locale-aware ordering instead of raw code-point order.
		Arrays.sort(sortedLabels, Collator.getInstance());
		ArrayList<CharSequence> sortedLabelList=new ArrayList<CharSequence>();
		ArrayList<CharSequence> sortedPackageList=new ArrayList<CharSequence>();
		for(Object label : sortedLabels){
			sortedLabelList.add((CharSequence)label);
			// Each label takes its own package: apps that share a label get one each.
			int found=labelList.indexOf(label);
			sortedPackageList.add(packageList.get(found));
			// Nulling the used slot makes the next indexOf skip it: labels [Mail, Clock, Mail]
			// with packages [a, b, c] sort to Clock, Mail, Mail and map to b, a, c.
			labelList.set(found, null);
		}
		// The five defaults get a row whether or not they are installed, so each array holds the
		// sorted apps plus five.
		activity.displayNames=new String[sortedLabelList.size()+defaultAppCount];
		packageNames=new String[sortedLabelList.size()+defaultAppCount];
		activity.displayNames[0]=activity.context.getString(R.string.phone);
		packageNames[0]="com.android.phone";
		activity.displayNames[1]=activity.context.getString(R.string.messaging);
		packageNames[1]="messaging";
		activity.displayNames[2]="Gmail";
		packageNames[2]="com.google.android.gm";
		activity.displayNames[3]="Talk";
		packageNames[3]="com.google.android.gsf";
		activity.displayNames[4]=activity.context.getString(R.string.messaging)+" (Compatibility)";
		packageNames[4]="com.android.mms";
		int position=defaultAppCount;
		for(CharSequence label : sortedLabelList){
			activity.displayNames[position]=label.toString();
			// position minus defaultAppCount maps back into the sorted list: position 5 reads
			// sorted entry 0.
			packageNames[position]=sortedPackageList.get(position-defaultAppCount).toString();
			position++;
		}
		List apps=new ArrayList();
		int appIndex=0;
		for(String displayName : activity.displayNames){
			AppItem app=new AppItem();
			app.setName(displayName);
			app.setPackageName(packageNames[appIndex]);
			apps.add(app);
			appIndex++;
		}
		// The adapter and selectedApps are handed the same list object.
		activity.adapter.setItems(apps);
		activity.selectedApps=apps;
	}

	/**
	 * reloads the saved styles, an empty map if none
	 */
	static void loadStyleMap(MultiChoiceAppListActivity activity) {
		String result=activity.preferences.getString("choixApplis", "");
		try {
			// On IOException the previous map stays in place.
			activity.styleByPackage=(HashMap)com.dalratix.notifications.commons.serialization.ObjectSerializer.deserialize(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(activity.styleByPackage==null){
			activity.styleByPackage=new HashMap();
		}
	}
	
	/**
	 * builds and saves the default style map when none is stored
	 */
	public abstract HashMap createDefaultStyleMap(Context context);


}
