package com.dalratix.notifications.commons.apps;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;

import java.util.Arrays;
import java.util.List;

public class AppRunningChecker {

	/** True when the package belongs to a running process in the foreground. */
	public static boolean isAppRunning(String packageName, ActivityManager am) {
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// null when no process runs
		if (processes == null) {
			return false;
		}
		for (RunningAppProcessInfo process : processes) {
			if (process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& Arrays.asList(process.pkgList).contains(packageName)) {
				return true;
			}
		}
		return false;
	}
}
