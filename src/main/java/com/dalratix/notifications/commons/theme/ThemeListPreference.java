/*
 * A list preference that adds installed theme packages to its entries each time its dialog is
 * prepared. Packages are matched by the themePackagePrefix string followed by ".theme". Their
 * titles are read from each package's own "themename" resource. The found titles and package names
 * are appended after the existing entries and entry values, and then the normal list dialog is
 * built.
 */
package com.dalratix.notifications.commons.theme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.dalratix.notifications.commons.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeListPreference extends ListPreference {

    private Context context;

    public ThemeListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Flag 0 asks for the basic ApplicationInfo of every installed package.
        PackageManager manager = this.context.getPackageManager();
        List<ApplicationInfo> packages = manager.getInstalledApplications(0);
        List<CharSequence> titles = new ArrayList<CharSequence>();
        List<CharSequence> ids = new ArrayList<CharSequence>();

        String prefix = this.context.getString(R.string.themePackagePrefix) + ".theme";

        for (ApplicationInfo app : packages) {
            if (app.packageName.startsWith(prefix)) {
                boolean found = false;
                // Entries persist between dialog openings, so a package already among the entry
                // values is skipped to keep it from being appended twice.
                for (CharSequence temp : this.getEntryValues()) {
                    if (app.packageName.equals(temp)) {
                        found = true;
                    }
                }

                if (!found) {
                    try {
                        // CONTEXT_IGNORE_SECURITY allows opening another package's resources to
                        // read its theme name.
                        Context themeContext = this.context.getApplicationContext().createPackageContext(app.packageName,
                                Context.CONTEXT_IGNORE_SECURITY);
                        // The title comes from the theme package's own "themename" string. A
                        // package that cannot be opened, or that has no such string, is left out.
                        int resId = themeContext.getResources().getIdentifier(app.packageName + ":string/themename", null, null);
                        CharSequence title = themeContext.getResources().getString(resId);

                        titles.add(title);
                        ids.add(app.packageName);
                    } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Titles and ids are added in pairs, so the two arrays stay index-aligned when entries and
        // entry values start at equal lengths. For example, two built-in themes and one found
        // package give arrays of three, with the package at index 2.
        CharSequence[] titleArray = new CharSequence[this.getEntries().length + titles.size()];
        CharSequence[] idArray = new CharSequence[this.getEntryValues().length + ids.size()];

        int count = 0;
        for (CharSequence temp : this.getEntries()) {
            titleArray[count] = temp;
            count++;
        }

        for (CharSequence temp : titles) {
            titleArray[count] = temp;
            count++;
        }

        count = 0;
        for (CharSequence temp : this.getEntryValues()) {
            idArray[count] = temp;
            count++;
        }

        for (CharSequence temp : ids) {
            idArray[count] = temp;
            count++;
        }

        // The merged arrays are installed before the superclass builds the dialog from them.
        this.setEntries(titleArray);
        this.setEntryValues(idArray);

        super.onPrepareDialogBuilder(builder);
    }
}
