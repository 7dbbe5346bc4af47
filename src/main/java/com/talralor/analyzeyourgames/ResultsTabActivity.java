/*
 * Hosts the results screen as a tab host whose five tabs each run their own activity, all given
 * the same file name taken from the launching intent's "filename" extra. onCreate builds one
 * intent and one tab spec per activity, then adds the tabs in display order. Full-screen mode is
 * set at creation and set again each time the window regains focus, on API 16 and above.
 */
package com.talralor.analyzeyourgames;

import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

public class ResultsTabActivity extends TabActivity
{

	@Override
	public void onCreate(Bundle waBundle) 
	{
		// Window features must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(waBundle);
		setContentView(R.layout.activity_results_tab);
		//Force Landscape
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		TabHost mTabhost = (TabHost) findViewById(android.R.id.tabhost);

		setFullScreen();
		Intent lIntent = getIntent();
		// The name stays empty when the intent carries no extras, and that empty name is still
		// passed to every tab.
		String lFileName = "";
		
		if( lIntent != null )
		{
			Bundle lBundle = lIntent.getExtras();
			if( lBundle != null )
				lFileName = lBundle.getString("filename");
		}
		
		//Create the tabs
		TabHost.TabSpec tsStats = mTabhost.newTabSpec(getString(R.string.statistics_tab));
		TabHost.TabSpec tsEloGraph = mTabhost.newTabSpec(getString(R.string.elo_tab));
		TabHost.TabSpec tsEvalGraph = mTabhost.newTabSpec(getString(R.string.evaluation_tab));
		TabHost.TabSpec tsGame = mTabhost.newTabSpec(getString(R.string.game_tab));
		TabHost.TabSpec tsQuality = mTabhost.newTabSpec(getString(R.string.quality_tab));
		
		tsStats.setIndicator(getString(R.string.statistics_tab));

		
		Intent lIntentStats = new Intent(this, ResultsActivity.class);
		lIntentStats.putExtra("filename",lFileName);
		tsStats.setContent(lIntentStats);

		Intent lIntentElo = new Intent(this, EloGraphActivity.class);
		tsEloGraph.setIndicator(getString(R.string.elo_tab));
		lIntentElo.putExtra("filename",lFileName);
		tsEloGraph.setContent(lIntentElo);

		Intent lIntentEval = new Intent(this, EvalGraphActivity.class);
		tsEvalGraph.setIndicator(getString(R.string.evaluation_tab));
		lIntentEval.putExtra("filename",lFileName);
		tsEvalGraph.setContent(lIntentEval);
		
		Intent lIntentGame = new Intent(this, AnalyzedGameActivity.class);
		tsGame.setIndicator(getString(R.string.game_tab));
		lIntentGame.putExtra("filename",lFileName);
		tsGame.setContent(lIntentGame);
		
		Intent lIntentQuality = new Intent(this, QualityGraphActivity.class);
		tsQuality.setIndicator(getString(R.string.quality_tab));
		lIntentQuality.putExtra("filename",lFileName);
		tsQuality.setContent(lIntentQuality);
		
		// Display order follows these calls, not the order the specs were created: statistics,
		// Elo, quality, evaluation, then game.
		mTabhost.addTab(tsStats);
		mTabhost.addTab(tsEloGraph);
		mTabhost.addTab(tsQuality);
		mTabhost.addTab(tsEvalGraph);
		mTabhost.addTab(tsGame);
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
	    super.onWindowFocusChanged(hasFocus);
	    // When the window gains focus again, for example after a dialog, the fullscreen flag is
	    // set again so the status bar is hidden once more.
	    if (hasFocus) 
	        setFullScreen();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setFullScreen() 
	{
	     // SYSTEM_UI_FLAG_FULLSCREEN exists only from Jelly Bean, so older devices keep the status
	     // bar.
	     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
	     {
	    	 getWindow().getDecorView()
	    		 .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);	     
	     } 
	     
	}

}
