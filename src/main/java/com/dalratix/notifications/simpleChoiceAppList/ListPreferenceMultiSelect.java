/*
 * Preference whose dialog lists the installed apps, minus PackageFilter.ignoredPackages, as
 * checkboxes sorted by label, and stores the chosen package names as one string joined with "|".
 * onPrepareDialogBuilder rebuilds the entries each time the dialog opens, then syncCheckedStates
 * marks those in the saved value. MultiChoiceListener gets the preference, and the static
 * setAllChecked and isAllEntry work on its checkedStates and entry values. On a positive close,
 * onDialogClosed gathers the checked values other than "all" and saves them if the change listener
 * accepts.
 */
package com.dalratix.notifications.simpleChoiceAppList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dalratix.notifications.commons.PackageFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ListPreferenceMultiSelect extends ListPreference {
	/**
	 * Two-argument constructor, the form used when the preference is inflated from XML.
	 */
	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// one checked state per entry
	boolean[] checkedStates;

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] valueList;

		int i = 0;
		PackageManager packageManager = this.getContext().getPackageManager();
		// Scanned each time the dialog opens, so newly installed apps appear.
		List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
		String[] ignoredPackages=PackageFilter.ignoredPackages;

		// Sized for every installed app; only the first i slots are filled after filtering, and
		// the arrays are trimmed below.
		CharSequence[] packageNames=new CharSequence[packages.size()];
		CharSequence[] displayNames = new CharSequence[packages.size()];
		ArrayList<CharSequence> labelList=new ArrayList<CharSequence>();
		ArrayList<CharSequence> packageList=new ArrayList<CharSequence>();

		try {
			for (ApplicationInfo packageInfo : packages) {
				boolean ignore=false;
				for(String ignoredPackage : ignoredPackages){
					if(packageInfo.packageName.toString().equals(ignoredPackage)){
						ignore=true;
					}
				}
				if(!ignore){
					displayNames[i]=packageInfo.loadLabel(packageManager).toString();
					packageNames[i]=packageInfo.packageName.toString();
					labelList.add(packageInfo.loadLabel(packageManager).toString());
					packageList.add(packageInfo.packageName.toString());

					i++;
				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Object[] sortedLabels=labelList.toArray();
		// Natural String order is case-sensitive: "Zebra" sorts before "apple" because uppercase
		// letters have lower code points.
		Arrays.sort(sortedLabels);
		ArrayList<CharSequence> sortedLabelList=new ArrayList();
		ArrayList<CharSequence> sortedPackageList=new ArrayList();		
		for(Object label : sortedLabels){
			sortedLabelList.add((CharSequence)label);
			// Each label takes its own package: apps that share a label get one each.
			int found=labelList.indexOf(label);
			sortedPackageList.add(packageList.get(found));
			labelList.set(found, null);
		}
		// i restarts so the sorted pairs overwrite the arrays from the front; it ends at the same
		// count as before.
		i=0;
		
		for(CharSequence label : sortedLabelList){
			displayNames[i]=label;
			packageNames[i]=sortedPackageList.get(i);
			i++;
		}
		// Ignored packages that are not installed leave no slot.
		this.setEntries(Arrays.copyOf(displayNames, i));
		this.setEntryValues(Arrays.copyOf(packageNames, i));

		checkedStates = new boolean[getEntries().length];

		valueList = getEntries();
		CharSequence[] entryValues = getEntryValues();
		if (valueList == null
				|| entryValues == null
				|| valueList.length != entryValues.length) {
			throw new IllegalStateException(
					"ListPreference requires an entries array and an entryValues array which are both the same length");
		}

		// Runs before the builder receives checkedStates, since the dialog shows whatever that
		// array holds.
		syncCheckedStates();
		builder.setMultiChoiceItems(valueList, checkedStates,
				new MultiChoiceListener(this));
	}

	/**
	 * Splits the saved value on a literal "|" (the character class keeps it from acting as regex
	 * alternation). Example: value "a|c" with entries [a, b, c] gives [true, false, true]. Only
	 * true is written here; false comes from the fresh array made by setEntries.
	 */
	private void syncCheckedStates() {
		CharSequence[] entryValues = getEntryValues();
		if(getValue()!=null){
			String[] currentValues = getValue().toString().split("[|]");

			if(currentValues!=null){
				List<String> currentValuesList = Arrays.asList(currentValues );
				int i = 0;
				for ( ; i < entryValues.length; i++) 
				{
					if(currentValuesList.contains(entryValues[i])) {
						checkedStates[i] = true; 
					}
				}
			}
		}
		else{
			for(int i=0;i<entryValues.length;i++){
				checkedStates[i]=false;
			}
		}
	}

	/**
	 * Checks or unchecks every row of the dialog's ListView and mirrors it into checkedStates;
	 * relies on the row count not exceeding that array's length.
	 */
	static void setAllChecked(ListPreferenceMultiSelect preference, DialogInterface dialog, boolean checked) {
		ListView listView = ((AlertDialog) dialog).getListView();
		int count = listView.getCount();
		for (int i = 0; i < count; i++) {
			listView.setItemChecked(i, checked);
			preference.checkedStates[i] = checked;
		}
	}

	/**
	 * True only when the entry value at which equals the literal "all".
	 */
	static boolean isAllEntry(ListPreferenceMultiSelect preference, int which) {
		return preference.getEntryValues()[which].equals("all");
	}

	/**
	 * Example: ["a", "b"] with "|" gives "a|b"; a null or empty collection gives "".
	 */
	private static String joinValues(Iterable<String> pColl, String separator) {  
        if(pColl != null)
        {  
            Iterator<String> iter = pColl.iterator();  
            if (iter.hasNext())  
            {  
                StringBuilder buffer = new StringBuilder(String.valueOf(iter.next()));  
                while (iter.hasNext())  
                    buffer.append(separator).append(iter.next());  
                return buffer.toString();  
            }  
        }
        return "";  
    }
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// A negative result leaves the stored value untouched. The change listener receives the
		// List, not the joined string, and the value is saved only if it returns true.
		List<String> selectedValues = new ArrayList<String>();
		CharSequence[] entryValues = getEntryValues();
		if (positiveResult && entryValues != null) {
			for (int i = 0; i < entryValues.length; i++) {
				if (checkedStates[i] == true){
					String selected = (String) entryValues[i];
					if(!selected.equals("all")){
						selectedValues.add(selected);  
					}
				}
			}

			if (this.callChangeListener(selectedValues)) {
				String val = joinValues(selectedValues, "|");
				setValue(val);
			}
		}
	}

	@Override
	public void setEntries(CharSequence[] entries) {
		super.setEntries(entries);
		// Keeps checkedStates the same length as the entries, all unchecked, whenever the entries
		// change.
		checkedStates = new boolean[entries.length];
	}
}
