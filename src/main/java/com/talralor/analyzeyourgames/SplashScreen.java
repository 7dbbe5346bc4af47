package com.talralor.analyzeyourgames;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;

public class SplashScreen extends Activity
{

	private CountDownTimer lTimer;
	private Bundle state;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	
		super.onCreate(savedInstanceState);	
		// A non-null saved state means the activity is being recreated, for example after a
		// configuration change.
		state = savedInstanceState;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Force Landscape
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		

		
		setContentView(R.layout.splashscreen);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);	
				
		// Closes the splash after 5000 ms; the 1000 ms ticks do nothing.
		lTimer = new CountDownTimer(5000,1000)
		{

			@Override
			public void onFinish() 
			{

				closeScreen();		
			}

			@Override
			public void onTick(long millisUntilFinished) {
							
			}
		};
		lTimer.start();
	}

	@Override
	protected void onDestroy()
	{
		// A splash closed early (Back) stops its timer, so no menu opens after it. One destroyed
		// only to be recreated keeps it running to open the menu, as the recreated one only finishes.
		if (isFinishing())
			lTimer.cancel();
		super.onDestroy();
	}

	
	private void closeScreen()
	{
		// MainActivity is started only on a fresh launch; a recreated splash just finishes, so no
		// second MainActivity is opened.
		if( state == null )
		{
			Intent lIntent = new Intent();
			lIntent.setClass(this, MainActivity.class);
			startActivity(lIntent);
		}
		finish();
	}
	

}
