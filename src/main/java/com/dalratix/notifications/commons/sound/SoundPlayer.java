package com.dalratix.notifications.commons.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class SoundPlayer {

	/** Plays the sound once as a notification sound; nothing when there is no URI or no ringtone. */
	public static void play(Context context, Uri uri) {
		Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(context, uri);
		if (ringtone != null) {
			ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
			ringtone.play();
		}
	}
}
