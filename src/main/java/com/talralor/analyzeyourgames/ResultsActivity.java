/*
 * Builds a results screen for one analyzed game. It loads the file named by the launching intent's
 * "filename" extra into a GameInfo and into white and black XY series, using the user's threshold
 * preferences. Each side's quality percentage is turned into an Elo estimate with the
 * qualityIndex.xml asset, and two Dial views show the quality and that Elo. A MyWebView built in
 * code loads the same file only to supply player names and ratings. HTML detail panels then list
 * each side's engine matching, best moves, blunders and skipped tactics. On Back, both quality
 * values are returned to the caller.
 */
package com.talralor.analyzeyourgames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.afree.data.xy.DefaultXYDataset;
import org.afree.data.xy.XYSeries;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ResultsActivity extends Activity {
	private Dial meter1,meter2;
	/**
	 * Filled by loadAnalyzedGame in onCreate and read again in onKeyDown, so the Back result
	 * reflects whatever loading produced.
	 */
	private GameInfo gameInfo=new GameInfo();
	/**
	 * Stays null when the intent has no extras or no "filename" key; that null is then passed on
	 * to both loaders.
	 */
	private String filePath;
	//========================================================================================================
	// ON CREATE
	//========================================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android only accepts window features before content is set, so this must precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_results_tablet);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Retrieve details of selected file
        SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(this);
        boolean bIncludeAllMoves=sharedPrefs.getBoolean("prefEvaluateAlways",false);
        // The threshold preference is stored as a string; a value that is not a number makes
        // parseFloat throw here.
        float threshold=Float.parseFloat(sharedPrefs.getString("prefThreshold","4"));
		Intent intent = getIntent();
	    if (intent!= null) {
	    	Bundle extras = intent.getExtras();
	        if (extras != null) {
	        	filePath=extras.getString("filename");
	        }
	    }
		// get data from file
		XYSeries series_white = new XYSeries("White");
		XYSeries series_black = new XYSeries("Black");
		try {
			// Load failures are only printed, so the screen still builds from gameInfo in whatever
			// state the failed load left it.
			AnalyzerActivity.loadAnalyzedGame(filePath,series_white,series_black, gameInfo,bIncludeAllMoves,threshold);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (SAXException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (ParserConfigurationException e2) {
			e2.printStackTrace();
		}
		DefaultXYDataset dataset=new DefaultXYDataset();
		dataset.addSeries(getString(R.string.white),series_white.toArray());
		dataset.addSeries(getString(R.string.black),series_black.toArray());
		// These stay 0.0 when the Elo lookup fails, and the dials then show "0" as their unit
		// title.
		double eloWhite=0.0;
		double eloBlack=0.0;
		AssetManager am=getAssets();
		try {
			eloWhite=getEloFromQuality(gameInfo.getWhiteQuality(),am);
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (ParserConfigurationException e2) {
			e2.printStackTrace();
		} catch (SAXException e2) {
			e2.printStackTrace();
		}
		try {
			eloBlack=getEloFromQuality(gameInfo.getBlackQuality(),am);			
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}

		LayoutParams params;
		DisplayMetrics displayMetrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width=displayMetrics.widthPixels;
		float biggerSide=width/3;
		meter1=(Dial)findViewById(R.id.meter1);
		params=meter1.getLayoutParams();
		// The dial value is the raw quality percentage; the lower title repeats it with one
		// decimal, e.g. 87.25 becomes "87.3%", and the unit title shows the Elo truncated to an
		// int.
		meter1.setValue((float)gameInfo.getWhiteQuality());
		meter1.setUnitTitle(String.format("%d",(int)eloWhite));
		meter1.setLowerTitle(String.format("%.1f%s",gameInfo.getWhiteQuality(),"%"));
		meter2=(Dial)findViewById(R.id.meter2);
		params=meter2.getLayoutParams();
		meter2.setValue((float)gameInfo.getBlackQuality());
		meter2.setUnitTitle(String.format("%d",(int)eloBlack));
		meter2.setLowerTitle(String.format("%.1f%s",gameInfo.getBlackQuality(),"%"));
		
		MyWebView webview=new MyWebView(this);
		params=webview.getLayoutParams();

		webview.setAssetManager(getAssets());
		webview.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view,String url,Bitmap favicon) { }
			@SuppressLint("NewApi")
			public void onPageFinished(WebView view,String url) {
				view.invalidate();
			}
		});
		webview.clearCache(true);
		WebSettings settings=webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.showArrow(false);
		webview.showButtons(false);
		webview.showBoard(false);
		webview.showPgn(false);
		webview.setInteractive(true);
		// Loading the game into the web view is what makes the name and rating getters below
		// return data.
		webview.loadGame(filePath);
		TextView tx=(TextView)findViewById(R.id.TextView04);
		tx.setText(webview.getWhiteName()+"\n");
		// The rating is appended in parentheses only when the file gives one, so an empty rating
		// leaves just the name.
		if (!webview.getWhiteElo().equals("")) {
			tx.append("("+webview.getWhiteElo()+")");
		}
		TextView details=(TextView)findViewById(R.id.TextViewWhiteDetails);
		details.setMovementMethod(new ScrollingMovementMethod());
		// Panel text is built as HTML for Html.fromHtml; the move lists use a fixed threshold of
		// 3.0, independent of the threshold preference used for loading.
		String text=getString(R.string.engine_matching)+" "+getFormattedBestMovesPercentage(gameInfo,true);
		text+="<br\\><br\\>"+getString(R.string.best_moves)+" "+getFormattedBestMoves(gameInfo,true,3.0);
		text+="<br\\><br\\>"+getString(R.string.blunders)+" "+getFormattedBlunders(gameInfo,true,3.0);
		text+="<br\\><br\\>"+getString(R.string.skipped_tactics)+" "+getFormattedSkippedTactics(gameInfo,true,3.0);
		details.setText(Html.fromHtml(text),TextView.BufferType.SPANNABLE);
		tx=(TextView)findViewById(R.id.TextView05);
		tx.setText(webview.getBlackName()+"\n");
		if (!webview.getBlackElo().equals("")) {
			tx.append("("+webview.getBlackElo()+")");
		}
		details=(TextView)findViewById(R.id.TextViewBlackDetails);
		details.setMovementMethod(new ScrollingMovementMethod());
		text=getString(R.string.engine_matching)+" "+getFormattedBestMovesPercentage(gameInfo,false);
		text+="<br\\><br\\>"+getString(R.string.best_moves)+" "+getFormattedBestMoves(gameInfo,false,3.0);
		text+="<br\\><br\\>"+getString(R.string.blunders)+" "+getFormattedBlunders(gameInfo,false,3.0);
		text+="<br\\><br\\>"+getString(R.string.skipped_tactics)+" "+getFormattedSkippedTactics(gameInfo,false,3.0);
		details.setText(Html.fromHtml(text),TextView.BufferType.SPANNABLE);
		
	}
	//============================================================================================================================
	private String getFormattedBlunders(GameInfo g, boolean bWhite, double threshold) {
		// Returns red HTML listing the chosen side's blunders, each passed through addChessFont
		// and separated by ", "; a null or empty list gives the localized "none" text. Two moves
		// "Qh5" and "Nxe5" yield the two converted moves joined by one comma.
		String retval="<font color='red'>";
		ArrayList<String> blunders;
		if (bWhite) {
			blunders=g.getWhiteBlunders(threshold);
		} else {
			blunders=g.getBlackBlunders(threshold);
		}
		if (blunders==null || blunders.size()==0) {
			retval+=getString(R.string.none);
		} else {
			for (int i=0;i<blunders.size();i++) {
				retval+=AnalyzerActivity.addChessFont(blunders.get(i));
				if (i<blunders.size()-1) {
					retval+=", ";
				}
			}
		}
		retval+="</font>";
		return retval;
	}
	//============================================================================================================================
	private String getFormattedBestMoves(GameInfo g, boolean bWhite, double threshold) {
		// Same joining scheme as the blunder list, but in blue and over the side's best moves at
		// the given threshold.
		String retval="<font color='blue'>";
		ArrayList<String> best;
		if (bWhite) {
			best=g.getWhiteBestMoves(threshold);
		} else {
			best=g.getBlackBestMoves(threshold);
		}
		if (best==null || best.size()==0) {
			retval+=getString(R.string.none);
		} else {
			for (int i=0;i<best.size();i++) {
				retval+=AnalyzerActivity.addChessFont(best.get(i));
				if (i<best.size()-1) {
					retval+=", ";
				}
			}
		}
		retval+="</font>";
		return retval;
	}
	//============================================================================================================================
	private String getFormattedBestMovesPercentage(GameInfo g, boolean bWhite) {
		// Formats the side's engine-matching percentage with one decimal inside brown font, e.g.
		// 66.66 becomes "66.7%".
		String retval="<font color='brown'>";
		float best;
		if (bWhite) {
			best=g.getWhiteBestMovesPercentage();
		} else {
			best=g.getBlackBestMovesPercentage();
		}
		retval+=String.format("%.1f",best)+"%";
		retval+="</font>";
		return retval;
	}
	//============================================================================================================================
	private String getFormattedSkippedTactics(GameInfo g, boolean bWhite, double threshold) {
		// Same joining scheme as the other lists, in blue, over the moves where the side skipped a
		// tactic at the given threshold.
		String retval="<font color='blue'>";
		ArrayList<String> skipped;
		if (bWhite) {
			skipped=g.getWhiteSkippedTactics(threshold);
		} else {
			skipped=g.getBlackSkippedTactics(threshold);
		}
		if (skipped==null || skipped.size()==0) {
			retval+=getString(R.string.none);
		} else {
			for (int i=0;i<skipped.size();i++) {
				retval+=AnalyzerActivity.addChessFont(skipped.get(i));
				if (i<skipped.size()-1) {
					retval+=", ";
				}
			}
		}
		retval+="</font>";
		return retval;
	}
	//============================================================================================================================
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		// The result is set before finish so the caller gets both qualities as decimal strings,
		// e.g. "72.5", in the "qWhite" and "qBlack" extras.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			Intent output = new Intent();
			output.putExtra("qWhite",""+gameInfo.getWhiteQuality());
			output.putExtra("qBlack",""+gameInfo.getBlackQuality());
			setResult(RESULT_OK,output);
		    finish();
		}
		// The base handler still runs for every key, Back included.
		return super.onKeyDown(keyCode,event);
	}
	//============================================================================================================================
	public static double getEloFromQuality(double quality,AssetManager am) throws IOException, ParserConfigurationException, SAXException {
		double retval=200.0;
		InputStream input=am.open("qualityIndex.xml");
		// get quality index
		double qualityIndex=100.0-quality;
		// The cast truncates toward zero, so a quality of 87.3 gives 12.7 and then an index of 12.
		qualityIndex=(int)qualityIndex;
		DocumentBuilderFactory domFactory=DocumentBuilderFactory.newInstance();
		DocumentBuilder builder=domFactory.newDocumentBuilder();
		Document dom=builder.parse(input);
		Element root=dom.getDocumentElement();
		NodeList items=root.getElementsByTagName("index");
		Element index;
		// Upper Elo used when the very first entry already meets the index, so the interpolation
		// then moves toward 2872.
		double lastElo=2872.0;
		for (int i=0;i<items.getLength();i++) {
			index=(Element)items.item(i);
			String idx=index.getAttribute("value");
			// Each entry's Elo becomes the running result, so leaving the loop without a match
			// keeps the last entry's Elo.
			retval=Integer.parseInt(index.getAttribute("elo"));
			// The first entry whose value is at least the index ends the walk; earlier entries
			// only feed lastElo.
			if (Double.parseDouble(idx)>=qualityIndex) {
				// Linear step from this entry's Elo toward the previous one's, scaled by how far
				// the index sits below this entry's value, so an index equal to the value gives
				// this entry's Elo. With a previous Elo of 2500, this Elo of 2400, value 13 and
				// index 13: 2400 + 100 * (13 - 13) = 2400.
				retval=retval+(lastElo-retval)*(Double.parseDouble(idx)-qualityIndex);
				break;
			} else {
				// Remembers this entry's Elo as the upper end for interpolating at the next entry.
				lastElo=retval;
			}
		}
		input.close();
		return retval;
	}
	
}
