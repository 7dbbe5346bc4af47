/*
 * Landscape screen that plots a scatter chart of per-move values for White and Black from an
 * analyzed game file, and hands the two quality figures back to its caller when Back is pressed.
 * The file path arrives as the filename extra. AnalyzerActivity.loadAnalyzedGame fills both series
 * and gameInfo, using the evaluate-always and threshold preferences. The chart view is then sized
 * to the full display width and three quarters of its height.
 */
package com.talralor.analyzeyourgames;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.afree.data.xy.DefaultXYDataset;
import org.afree.data.xy.XYSeries;
import org.xml.sax.SAXException;

public class QualityGraphActivity extends Activity {

    private String filePath;
    private GameInfo gameInfo = new GameInfo();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quality_graph);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean bIncludeAllMoves = sharedPrefs.getBoolean(
				"prefEvaluateAlways", false);
		// The threshold preference is stored as a string and defaults to "4"; a non-numeric value
		// makes parseFloat throw during onCreate.
		float threshold = Float.parseFloat(sharedPrefs
				.getString("prefThreshold", "4"));

		Intent intent = getIntent();
		if (null != intent) { // if we are started with an Intent
			Bundle extras = intent.getExtras();
			if (null != extras) {
				filePath = extras.getString("filename");
			}
		}

		DefaultXYDataset dataset = new DefaultXYDataset();

		XYSeries whiteSeries = new XYSeries("White");
		XYSeries blackSeries = new XYSeries("Black");

		// Load failures are only logged, and the chart is then drawn from whatever the series
		// hold.
		try {
			AnalyzerActivity.loadAnalyzedGame(filePath, whiteSeries,
					blackSeries, gameInfo, bIncludeAllMoves, threshold);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		dataset.addSeries(getString(R.string.white), whiteSeries.toArray());
		dataset.addSeries(getString(R.string.black), blackSeries.toArray());

		ScatterView mView = (ScatterView)findViewById(R.id.scatter1);
		mView.setScatterDataset(dataset, getString(R.string.quality_difference), getString(R.string.movement), getString(R.string.difference));
		
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ViewGroup.LayoutParams params = mView.getLayoutParams();

		// The 3/4f literal keeps the division in floating point: a 1080-pixel-high display gives
		// 810, where integer 3/4 would give 0.
		params.height=(int)(metrics.heightPixels*3/4f);
		params.width=metrics.widthPixels;
		mView.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// Both qualities are returned as strings under qWhite and qBlack, and the key event is
			// still passed to the superclass after finish.
			intent.putExtra("qWhite", "" + gameInfo.getWhiteQuality());
			intent.putExtra("qBlack", "" + gameInfo.getBlackQuality());
			setResult(RESULT_OK, intent);
			finish();
		}
	    
	    return super.onKeyDown(keyCode, event);
	}			
}
