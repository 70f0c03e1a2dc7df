package com.dalratix.notifications.multiChoiceAppList;

/**
 * One row of the app list: the app's label and its package.
 */
public class AppItem {
	private String name;
	private String packageName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
