/*
 * Shows the engine evaluation of each move of an analysed game as a bar chart. onCreate loads the
 * game file from the "filename" extra through AnalyzerActivity.loadAnalyzedGame into a GameInfo,
 * copies the white and black evaluations into one series, and sizes the chart to the screen. Back
 * returns both players' overall qualities to the caller.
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

import org.afree.data.xy.IntervalXYDataset;
import org.afree.data.xy.XYSeries;
import org.afree.data.xy.XYSeriesCollection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EvalGraphActivity extends Activity {

	/**
	 * Shared by the chart build and the Back result; it stays empty if loading fails.
	 */
	private GameInfo gameInfo = new GameInfo();
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eval_graph);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
        		filePath = extras.getString("filename");
        	}
        }
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean bIncludeAllMoves = sharedPrefs.getBoolean("prefEvaluateAlways", false);
	    float threshold = Float.parseFloat(sharedPrefs.getString("prefThreshold", "4"));
	    
	    XYSeries series = new XYSeries("Eval");
	    XYSeries whiteSeries = new XYSeries("White");
	    XYSeries blackSeries = new XYSeries("Black");
	    try {
			// Load errors are only logged, which leaves an empty chart.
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
        int nPly=1;
        // The loop count comes from qWhite but reads whiteEval, so it relies on whiteEval having
        // at least as many entries as qWhite.
        for(int i=0; i<gameInfo.qWhite.size(); i++) {
        	// The x value is the move number from 1, so white's and black's evaluations for one
        	// move share the same x.
        	series.add(i+1, gameInfo.whiteEval.get(i));
        	nPly++;
        	// Black may have one move fewer than white when the game ends on a white move; that
        	// last black bar is then skipped.
        	if (gameInfo.blackEval.size()>i) {
        		series.add(i+1, gameInfo.blackEval.get(i));        		
        		nPly++;
        	}
        	
        }
        // The single series is wrapped in a collection because the chart view takes an
        // IntervalXYDataset.
        IntervalXYDataset dataset = new XYSeriesCollection(series);
        BarChartView mView = (BarChartView) findViewById(R.id.barchart1);
        mView.setIntervalXYDataset(dataset, "",getString(R.string.evaluation),getString(R.string.movement));		        
                
    	Display display = getWindowManager().getDefaultDisplay(); 
    	DisplayMetrics outMetrics = new DisplayMetrics(); 
    	display.getMetrics(outMetrics);
		
    	ViewGroup.LayoutParams params = mView.getLayoutParams();
    	// Three quarters of the screen height and the full width, as in the Elo chart.
    	params.height = (int) (outMetrics.heightPixels * 3/4.0f);
		params.width = outMetrics.widthPixels;
        mView.setLayoutParams(params);         
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before finish, so the caller gets the qualities on Back.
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
	 * Finds an Elo value for a quality by stepping through the "index" entries of the
	 * qualityIndex.xml asset.
	 */
	public static double getEloFromQuality(double quality, AssetManager assetManager) throws IOException, ParserConfigurationException, SAXException {
		double elo = 200, lastElo=2872;
		InputStream input = assetManager.open("qualityIndex.xml");
        // A quality of 87.5 gives a target index of 12, because the cast to int cuts the fraction.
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
			if(qIndex >= qualityIndex) {
				// interpolate
				elo = elo + (lastElo-elo)*(qIndex - qualityIndex);				
				break;
			}
			lastElo = elo;
       	}
		input.close();	        
		return elo;
	}	
}
