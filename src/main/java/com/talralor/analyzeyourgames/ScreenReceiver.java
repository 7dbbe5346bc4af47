package com.talralor.analyzeyourgames;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tracks whether the screen is on, from the screen on/off broadcasts of the activity that
 * registers it.
 */
public class ScreenReceiver extends BroadcastReceiver {

	/**
	 * Static so readers need no instance; it stays true until the first screen-off broadcast
	 * arrives.
	 */
	public static boolean wasScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			wasScreenOn = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			wasScreenOn = true;
		}
	}
}
