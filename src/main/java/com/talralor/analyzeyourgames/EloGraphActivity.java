/*
 * Shows one Elo estimate per move for each player as two lines on a chart, built from an analysed
 * game file. onCreate loads the game through AnalyzerActivity.loadAnalyzedGame into a GameInfo,
 * turns each move quality into an Elo figure with getEloFromQuality, and sizes the chart to the
 * screen. Pressing Back returns both players' overall qualities to the caller as strings.
 */
package com.talralor.analyzeyourgames;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.afree.data.xy.DefaultXYDataset;
import org.afree.data.xy.XYSeries;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EloGraphActivity extends Activity {

    /**
     * Filled by loadAnalyzedGame and read both to build the chart and to make the result on Back.
     */
    private GameInfo gameInfo = new GameInfo();
    private String filePath;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elo_graph);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
        		// The file path comes only from the "filename" extra; with no extras it stays null
        		// and loading fails inside the try below.
        		filePath = extras.getString("filename");
        	}
        }
        
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean bIncludeAllMoves = sharedPrefs.getBoolean("prefEvaluateAlways", false);
	    // The threshold is stored as a string preference with a default of "4", so a non-numeric
	    // value would throw here.
	    float threshold = Float.parseFloat(sharedPrefs.getString("prefThreshold", "4"));
	    
	    DefaultXYDataset dataset = new DefaultXYDataset();
	    XYSeries whiteSeries = new XYSeries("White");
	    XYSeries blackSeries = new XYSeries("Black");
	    try {
			// A failed load is only logged, so the chart is then drawn from whatever gameInfo
			// holds, possibly nothing.
			AnalyzerActivity.loadAnalyzedGame(filePath, whiteSeries, blackSeries, gameInfo, bIncludeAllMoves, threshold);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
        XYSeries whiteTimeSeries = new XYSeries("White");
        XYSeries blackTimeSeries = new XYSeries("Black");
		AssetManager assetManager = getAssets();

        // The move index i is the x value, so both series start at 0 with one point per quality
        // entry. A move whose lookup throws is left out, not plotted as zero.
        for(int i=0; i<gameInfo.qWhite.size(); i++) {
        	try {
				double elo = getEloFromQuality(gameInfo.qWhite.get(i), assetManager);
				whiteTimeSeries.add(i, elo);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
        }
        for(int i=0; i<gameInfo.qBlack.size(); i++) {
        	try {
				double elo = getEloFromQuality(gameInfo.qBlack.get(i), assetManager);
				blackTimeSeries.add(i, elo);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
        }
        // The series are named from string resources; the names given to the XYSeries constructors
        // are not shown.
        dataset.addSeries(getString(R.string.white), whiteTimeSeries.toArray());
        dataset.addSeries(getString(R.string.black), blackTimeSeries.toArray());
        LineView mView = (LineView) findViewById(R.id.line1);
        mView.setLineDataset(dataset,"",getString(R.string.movement),getString(R.string.elo));		
        try {
			getEloFromQuality(gameInfo.getWhiteQuality(), assetManager);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
        try {
			getEloFromQuality(gameInfo.getBlackQuality(), assetManager);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
                
    	Display display = getWindowManager().getDefaultDisplay(); 
    	DisplayMetrics outMetrics = new DisplayMetrics(); 
    	display.getMetrics(outMetrics);
		
    	ViewGroup.LayoutParams params = mView.getLayoutParams();
    	// The chart takes three quarters of the screen height and the full width; 3/4.0f keeps the
    	// division in floating point.
    	params.height = (int) (outMetrics.heightPixels * 3/4.0f);
		params.width = outMetrics.widthPixels;
        mView.setLayoutParams(params);         
	}
	

	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super.onKeyDown, which also sees Back, so the caller gets the
        // qualities however the activity then closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("qWhite",""+gameInfo.getWhiteQuality());
			intent.putExtra("qBlack",""+gameInfo.getBlackQuality());
			setResult(Activity.RESULT_OK, intent);
			finish();
        }
        return super.onKeyDown(keyCode, event);
    }	 		 			
		
	/**
	 * Maps a quality score to an Elo value using the "index" entries of the qualityIndex.xml
	 * asset. The asset is opened and parsed again on every call.
	 */
	public static double getEloFromQuality(double quality, AssetManager assetManager) throws IOException, ParserConfigurationException, SAXException {
		double elo = 200, lastElo=2872;
		InputStream input = assetManager.open("qualityIndex.xml");
        // The target index is 100 minus quality, cut to a whole number: a quality of 87.5 gives
        // 12.
        double qualityIndex = (int) (100 - quality);
        double qIndex;

    	DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
    	DocumentBuilder builder = fact.newDocumentBuilder();
    	Document dom = builder.parse(input);
    	NodeList indices = dom.getDocumentElement().getElementsByTagName("index");
       	for(int i=0; i<indices.getLength(); i++){
		    Node index = indices.item(i);
		    String idx = ((Element)index).getAttribute("value");
		    elo = Integer.parseInt(((Element)index).getAttribute("elo"));
		    qIndex = Double.parseDouble(idx);
			// The first entry whose value is at least the target wins. The result is that entry's
			// elo plus the gap to the previous entry's elo, times how far the value lies above the
			// target. An entry valued exactly 12 for a target of 12 returns its own elo.
			if(qIndex >= qualityIndex) {
				// interpolate
				elo = elo + (lastElo-elo)*(qIndex - qualityIndex);				
				break;
			}
			// Before the first entry, lastElo starts at 2872, so that figure is the previous value
			// for the first comparison.
			lastElo = elo;
       	}
		input.close();	        
		// With no entry reaching the target, this is the last entry's elo; with no entries at all
		// it stays 200.
		return elo;
	}	
}
