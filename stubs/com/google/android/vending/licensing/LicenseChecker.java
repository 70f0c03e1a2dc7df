package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the store's licence server, which cannot be reached here. It always refuses.
 */
public class LicenseChecker {

	public interface Callback {
		void allow();

		void dontAllow();
	}

	public LicenseChecker(Context context) {
	}

	public void checkAccess(Callback callback) {
		callback.dontAllow();
	}
}
