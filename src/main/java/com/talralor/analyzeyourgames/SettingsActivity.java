/*
 * Shows the preference screen inflated from user_settings, in landscape and with no title bar,
 * which must be requested before super.onCreate adds content.
 */
package com.talralor.analyzeyourgames;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

public class SettingsActivity extends PreferenceActivity
{

	@Override
	public void onCreate(Bundle waBundle) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		super.onCreate(waBundle);
		//Force Landscape
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		addPreferencesFromResource(R.xml.user_settings);
	}

	
	
}
