package com.dalratix.notifications.commons.sound;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class SoundPlayer {

	/** Plays the sound once; nothing when the URI gives no ringtone. */
	public static void play(Context context, Uri uri) {
		Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
